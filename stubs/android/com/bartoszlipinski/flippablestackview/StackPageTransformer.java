// Stand-in for FlippableStackView's StackPageTransformer: only the orientation and gravity
// choices that FlippableStackView.initStack takes; no pages are transformed.
package com.bartoszlipinski.flippablestackview;

public final class StackPageTransformer {

    /**
     * The direction in which the stacked pages are laid out.
     */
    public enum Orientation {
        VERTICAL
    }

    /**
     * Where the stack sits in the view.
     */
    public enum Gravity {
        CENTER
    }

    private StackPageTransformer() {
    }
}
