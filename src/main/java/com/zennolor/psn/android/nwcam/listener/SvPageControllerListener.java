/*
 * Lets a page controller register an OperateListener for previous and next clicks and be given
 * page index text.
 */
package com.zennolor.psn.android.nwcam.listener;

/**
 * 页面切换操作监听器
 */
public interface SvPageControllerListener {
    void addOperateListener(final OperateListener operateListener);

    void setPageIndexText(final String indexText);

    interface OperateListener {

        //上一页被点击
        void clickPrevious();

        //下一页被点击
        void clickNext();
    }
}
