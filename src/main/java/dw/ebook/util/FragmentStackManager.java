package dw.ebook.util;

import dw.ebook.view.fragment.EBookBaseFragment;

import java.util.Stack;

/**
 * The e-book pages in the order they were opened: each page adds itself when its view is made, and
 * leaving a page pops it.
 */
public class FragmentStackManager {
    private static Stack<EBookBaseFragment> stack = new Stack<>();

    public static void add(EBookBaseFragment fragment) {
        stack.push(fragment);
    }

    /** The page on top, or null when there is none. */
    public static EBookBaseFragment peek() {
        return stack.isEmpty() ? null : stack.peek();
    }

    /** Removes and returns the page on top, or null when there is none. */
    public static EBookBaseFragment pop() {
        return stack.isEmpty() ? null : stack.pop();
    }

    public static void clear() {
        stack.clear();
    }
}
