/*
 * Carries one backup update in one of two shapes, chosen by constructor; the fields the other
 * constructor sets stay at their defaults (0, false or null), so readers should branch on state
 * first.
 */
package cn.landelin.appextractor.entry;

import java.util.List;

/**
 * A backup's progress (state 1: cur of max, resultInfo the current label) or its result (state 2).
 */
public class BackUpProgress<T> {
    public int state;
    public int cur;
    public int max;
    public boolean success = false;
    public String resultTitle;
    public String resultInfo;
    public List<T> successList;
    public List<T> failureList;

    public BackUpProgress(int state, int cur, int max, String text) {
        this.state = state;
        this.cur = cur;
        this.max = max;
        this.resultInfo = text;
    }

    /**
     * The lists are stored as given, not copied, so later changes by the sender show through.
     */
    public BackUpProgress(int state, boolean success, String title, String text, List<T> successList, List<T> failureList) {
        this.state = state;
        this.success = success;
        this.resultTitle = title;
        this.resultInfo = text;
        this.successList = successList;
        this.failureList = failureList;
    }
}
