package com.raltarel.feed.webview;

/**
 * The common parent of the web view's helper components, such as WebDataManager.
 */
public class WebSupportComponent {
}
