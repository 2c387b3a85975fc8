package com.galmebex.feast.launcher.network.bean;

/**
 * Parent of the paged replies (WallPaperInfo): the same error fields as BaseBean, under the name
 * that those replies extend.
 */
public class BaseInfo extends BaseBean {
}
