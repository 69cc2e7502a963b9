package com.galvafen.sdk;

import android.app.Application;

/**
 * Base application class of games that embed the SDK.
 */
public class GalvaFenApplication extends Application {
}
