/*
 * Adapter that stubs out the before-change and during-change callbacks, so subclasses implement
 * only the after-change one.
 */
package vstc.GENIUS.able;

import android.text.Editable;
import android.text.TextWatcher;

/** 只需 afterTextChanged 的 TextWatcher */
public abstract class MyTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public abstract void afterTextChanged(Editable s);
}
