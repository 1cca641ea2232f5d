/*
 * A single shared instance that returns one fixed share title; it takes no star or ranking as
 * input, so every share reads the same.
 */
package com.dorvevio.hysd.ui.fragment;

/**
 * The wording of a shared star ranking.
 */
public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * The share title of a star's standing on the overall ranking.
     */
    public String getShareContent() {
        return "韩国爱豆总榜人气公布,赶紧为TA投票!";
    }
}
