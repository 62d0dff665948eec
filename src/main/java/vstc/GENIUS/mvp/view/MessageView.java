/*
 * Declares one callback that hands a view a NewInterFaceResult summary to display.
 */
package vstc.GENIUS.mvp.view;

import vstc.GENIUS.bean.results.NewInterFaceResult;
import vstc.GENIUS.mvp.base.BaseMvpView;

public interface MessageView extends BaseMvpView {
    void showSummaryChange(NewInterFaceResult newInterFaceResult);
}
