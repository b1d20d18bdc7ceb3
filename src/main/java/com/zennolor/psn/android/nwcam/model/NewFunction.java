package com.zennolor.psn.android.nwcam.model;

/**
 * One page of the "what's new" dialog, read from the new-function JSON asset: the page title, the
 * line under it, the body shown in the pager and the label put in front of the title.
 */
public class NewFunction {

    private final String title;
    private final String titleContent;
    private final String content;
    private final String newFunction;

    public NewFunction(String title, String titleContent, String content, String newFunction) {
        this.title = title;
        this.titleContent = titleContent;
        this.content = content;
        this.newFunction = newFunction;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public String getContent() {
        return content;
    }

    public String getNewFunction() {
        return newFunction;
    }
}
