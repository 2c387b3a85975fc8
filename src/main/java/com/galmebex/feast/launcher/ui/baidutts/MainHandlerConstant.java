/*
 * Integer codes held as interface constants so callers share one set of values.
 */
package com.galmebex.feast.launcher.ui.baidutts;

public interface MainHandlerConstant {

    int PRINT = 0;

    // 选中合成文本框
    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

    // 不选中合成文本框
    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

    int INIT_SUCCESS = 2;

}
