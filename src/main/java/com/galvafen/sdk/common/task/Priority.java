package com.galvafen.sdk.common.task;

/**
 * TASK优先级别来区别UI层的
 *
 */
public enum  Priority {
	/** 最高优先(UI层) */
	UI_TOP,
	/** 一般优先(UI层) */
	UI_NORMAL,
	/** 低级优先(UI层) */
	UI_LOW,
	
	/** 默认优先 */
	DEFAULT,
	
	/** 最高优先(后台) */
	BG_TOP,
	/** 一般优先(后台) */
	BG_NORMAL,
	/** 低级优先(后台) */
	BG_LOW;
}
