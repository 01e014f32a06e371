/*
 * Holds up to three drawable sources for one target, each a Src or null, beside the inherited
 * target, candidates and filter. All three are final and set once in the constructor, so the
 * sources are fixed once the action is built.
 */
package com.ralvalor.android.sdk.dynamic_screen.action;

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter;

import java.util.List;

import rendaria.BaseAction;

/**
 * Sets drawables downloaded from urls (XML vectors) as the target's source, background and
 * foreground. Each may be null.
 */
public final class DrawableSetAction extends BaseAction {

    private final Src src;
    private final Src background;
    private final Src foreground;

    public DrawableSetAction(int targetResId, Src src, Src background, Src foreground,
                             List<Action> nextActionCandidates, Filter filter) {
        super(targetResId, nextActionCandidates, filter);
        this.src = src;
        this.background = background;
        this.foreground = foreground;
    }

    public Src getSrc() {
        return src;
    }

    public Src getBackground() {
        return background;
    }

    public Src getForeground() {
        return foreground;
    }

    @Override
    public String toString() {
        // A null source prints as null, for example src=null.
        return "DrawableSetAction(src=" + src + ", background=" + background + ", foreground=" + foreground
                + ", nextActionCandidates=" + getNextActionCandidates() + ")";
    }

    /**
     * Src has no members, so code must check for UrlSrc before it reads a url.
     */
    public abstract static class Src {
    }

    public static final class UrlSrc extends Src {
        private final String url;

        public UrlSrc(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // Prints the url without quotes.
            return "UrlSrc(" + url + ")";
        }
    }
}
