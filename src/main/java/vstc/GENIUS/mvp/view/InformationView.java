/*
 * Declares one callback that hands a view the list of InfoWholeBean items to display.
 */
package vstc.GENIUS.mvp.view;

import java.util.List;

import vstc.GENIUS.bean.results.InfoWholeBean;
import vstc.GENIUS.mvp.base.BaseMvpView;

public interface InformationView extends BaseMvpView {

    void showList(List<InfoWholeBean> list);

}
