package dw.ebook.view.inter;

/**
 * Marker for every view a presenter drives (see DwBasePresenter).
 */
public interface BaseView {
}
