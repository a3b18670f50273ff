package app;

import com.lanlalor.lanlalor.R;

/**
 * The expandableView styleable of ExpandableLayout, from the app's resources.
 */
public class ExpandableViewStyleable {

    public static final int[] expandableView = R.styleable.expandableView;
    public static final int expandableView_headerView = R.styleable.expandableView_headerView;
    public static final int expandableView_expandView = R.styleable.expandableView_expandView;
    public static final int expandableView_expand = R.styleable.expandableView_expand;
}
