/*
 * Binds an Android text field to a TextFieldProperties object. Several appliers push text,
 * placeholder, return-key options, content type, password mode and focus from the properties into
 * the EditText. Typing goes the other way: afterTextChanged writes mText and fires "change". Focus
 * changes update mIsFocused and fire "focus" or "defocus". When the field loses focus, the soft
 * keyboard is hidden first unless the return key is moving focus to another EditText. The flag
 * mIsNextFocusEditText links the return-key listener and the focus listener for that case.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.ContentType;
import cynelia.com.occasio.javascript.action_bridges.Focus;
import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseField;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.NullUpdatables;
import cynelia.com.occasio.update_notifications.UpdateScheduler;

public class TextField
		extends BaseField<TextFieldProperties>
		implements TextWatcher {

	private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		// Also clears the advance flag, so the next ordinary focus loss hides the keyboard again.
		private void defocus() {
			getProperties().mIsFocused.setValue(new Bool(false));
			mIsNextFocusEditText = false;
			getProperties().performAction(TextField.this, "defocus");
		}

		@Override
		public void onFocusChange(final View v, boolean hasFocus) {
			// Gaining focus asks for the keyboard, then records and announces the focus.
			if (hasFocus) {
				mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				getProperties().mIsFocused.setValue(new Bool(true));
				getProperties().performAction(TextField.this, "focus");
			} else if (!mIsNextFocusEditText && v != null) {
				// Defocus once the keyboard is hidden, or straight away if it was not shown
				if (!mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0, new ResultReceiver(new Handler(Looper.myLooper())) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						super.onReceiveResult(resultCode, resultData);
						defocus();
					}
				})) {
					defocus();
				}
			} else {
				// Reached when the return key advanced to another EditText, so the keyboard stays
				// up for the next field. It is also reached when v is null.
				defocus();
			}
		}
	};
	private final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Whatever "return" reports is combined with the unfocus and advance outcomes below.
			boolean handled = false;
			handled |= getProperties().performAction(TextField.this, "return");
			if (doesReturnKeyUnfocus(NullUpdatables.INSTANCE)) {
				v.clearFocus();
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				handled = true;
			}

			if (doesReturnKeyAdvance(NullUpdatables.INSTANCE)) {
				// Focus search is scoped to the enclosing InterfaceView, moving forward from this
				// field.
				InterfaceView interfaceView = BaseViewV2Properties.getParentInterfaceView(v.getParent());
				View findNextFocusView = FocusFinder.getInstance().findNextFocus(interfaceView, v, View.FOCUS_FORWARD);
				if (findNextFocusView != null) {
					if (findNextFocusView instanceof EditText) {
						// The flag must be set before requestFocus, because this field's
						// focus-loss callback reads it to decide whether to keep the keyboard.
						mIsNextFocusEditText = true;
					}
					findNextFocusView.requestFocus();
					// If no next view is found, the event counts as handled only through the
					// earlier branches.
					handled = true;
				}
			}


			return handled;
		}
	};
	private boolean mIsNextFocusEditText = false;
	private final InputMethodManager mInputMethodManager;

	/**
	 * Each apply call below binds one or more properties to the widget.
	 */
	TextField(Parent parent, final TextFieldProperties properties) {
		super(parent, properties);

		mInputMethodManager = (InputMethodManager) parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.setOnFocusChangeListener(onFocusChangeListener);
		editText.addTextChangedListener(this);
		// Caps the editor at the view's width at construction time.
		editText.setMaxWidth(getWidth());

		// A tap anywhere on the field moves focus into the editor.
		setOnClickListener(v -> {
			if (!editText.hasFocus() ){
				editText.requestFocus();
			}
		});




		apply(new SingleApplier<Text>() {
			@Override
			public void apply(Text text) {
				// The clear button is hidden while the text is empty and shown otherwise. mText
				// starts non-null, so it is dereferenced without a check.
				if (text.getValue().equalsIgnoreCase("")) {
					clearButton.setVisibility(View.INVISIBLE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		}, getProperties().mText);

		apply(new SingleApplier<Text>() {
			@Override
			public void apply(Text text) {
				if (text != null) {
					editText.setHint(text.getValue());
				}
			}
		}, getProperties().mPlaceholder);


		apply(new SingleApplier<Text>() {
			@Override
			public void apply(Text text) {
				if (text != null) {
					String newText = text.getValue();
					String textString = editText.getText().toString();
					// Pushing only differing text avoids rewriting what the user just typed.
					// applyText also detaches the watcher, so this does not feed back into mText.
					if (!textString.equals(newText)) {
						applyText(newText);
					}
				}
			}
		}, getProperties().mText);

		apply(new AbstractApplier() {
			@Override
			public void apply(ApplierContainer applierContainer, IUpdatables updateScope) {
				// IME options are derived from three properties at once: for example, a return key
				// with advance set and unfocus unset gives the options that ReturnKeyType chooses
				// for (true, false). With no return key set, nothing changes.
				if (getProperties().mReturnKey.getOptionalValue(updateScope) != null) {
					editText.setOnEditorActionListener(null);
					editText.setImeOptions(getProperties().mReturnKey.getOptionalValue(updateScope)
							.getImeOptions(
									doesReturnKeyAdvance(updateScope),
									doesReturnKeyUnfocus(updateScope)
							));
					editText.setOnEditorActionListener(mOnEditorActionListener);
				}
			}
		});

		apply(new SingleApplier<ContentType>() {
			@Override
			public void apply(ContentType contentType) {
				// When protected is true, content type is ignored so the password input type is
				// kept. Content types other than the two below leave the input type unchanged.
				if (contentType != null && !isTrue(getProperties().mProtected, NullUpdatables.INSTANCE)) {
					switch (contentType) {
					case plainText:
						if (editText.getInputType() != (
								InputType.TYPE_CLASS_TEXT |
										InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
								) {
							editText.setInputType(
									InputType.TYPE_CLASS_TEXT |
											InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
							);
						}
						break;
					case emailAddress:
						if (editText.getInputType() != (
								InputType.TYPE_CLASS_TEXT |
										InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
										InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
								) {
							editText.setInputType(
									InputType.TYPE_CLASS_TEXT |
											InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
											InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
							);
						}
						break;
					}
				}
			}
		}, getProperties().mContentType);

		apply(new SingleApplier<Bool>() {
			@Override
			public void apply(Bool isProtected) {
				// Protected false or null leaves whatever input type is already set.
				if (isProtected != null && isProtected.getValue()) {
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		}, getProperties().mProtected);

		// Clearing goes through the text watcher, so mText is updated and "change" fires as for
		// typing.
		clearButton.setOnClickListener(view -> editText.setText(""));

		apply(new SingleApplier<Bool>() {
			@Override
			public void apply(Bool isFocused) {
				// Script-driven focus: true requests focus if needed, and anything else clears
				// focus only when the editor holds it.
				if (isFocused != null && isFocused.getValue()) {
					if (!editText.isFocused()) {
						editText.requestFocus();
					}
				} else if (editText.isFocused()){
					Focus.clearFocus(getParentHelper());
				}
			}
		}, getProperties().mIsFocused);
	}

	private boolean doesReturnKeyAdvance(IUpdatables update) {
		return isTrue(getProperties().mReturnKeyAdvances, update);
	}

	private boolean doesReturnKeyUnfocus(IUpdatables update) {
		return isTrue(getProperties().mReturnKeyUnfocuses, update);
	}

	/**
	 * A missing value counts as false. Each call reads the value through the given update scope.
	 */
	private boolean isTrue(Property<Bool> property, IUpdatables updatables) {
		return property.getOptionalValue(updatables) != null
				&& property.getOptionalValue(updatables).getValue();
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// The write runs batched through the update scheduler. setValue reports whether the value
		// changed, so "change" fires only for real changes.
		UpdateScheduler.getInstance().runBatched(new UpdateScheduler.Computation<Void>() {
			@Override
			public Void run() {
				boolean updated = getProperties().mText.setValue(new Text(s.toString()));
				if (updated) {
					getProperties().performAction(TextField.this, "change");
				}
				return null;
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void applyText(String textString) {
		// Programmatic text is set with the watcher detached, so it neither writes mText nor fires
		// "change". The watcher is re-attached afterwards.
		editText.removeTextChangedListener(this);
		super.applyText(textString);
		editText.addTextChangedListener(this);
	}
}
