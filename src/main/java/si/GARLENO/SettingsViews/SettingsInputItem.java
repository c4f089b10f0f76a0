/*
 * Shows one settings row with a title, an optional value and a navigator icon; a short tap opens a
 * text-entry dialog whose result is saved to a named preference. The XML constructors read the
 * SettingsInputItem attributes. onFinishInflate then finds the child views, lets a stored
 * non-empty preference override the attribute value and installs the touch handler that decides
 * what counts as a tap. performClick builds the dialog, adds a hold-to-reveal button for password
 * input types, and on OK stores the trimmed text, updates the row and runs an optional Runnable.
 * The text "null" stands for "not set" throughout.
 */
package si.GARLENO.SettingsViews;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

import si.GARLENO.R;
import si.GARLENO.SupportClasses.CommonFunctions;

public class SettingsInputItem extends LinearLayout {
    /**
     * In milliseconds: a touch released sooner than this counts as a tap, a longer press does
     * nothing.
     */
    private static final int MAX_CLICK_DURATION = 200;
    Context mContext;
    private String mTitle;
    private String mValue;
    private String mPreferenceName;
    /**
     * Both hold View visibility values read from attributes, with GONE as the default, and are
     * reapplied whenever a value is shown.
     */
    private int mNavigatorVisibility;
    private int mValueVisibility;
    /**
     * Set on ACTION_DOWN and read on ACTION_UP to measure how long the press lasted.
     */
    private long startClickTime;
    private TextView mSettingTitle;
    private TextView mSettingValue;

    private ImageButton mSettingIcon;
    /**
     * Runs after OK has saved the new value; set through setRunnableMethod.
     */
    Runnable onClickRunnable = null;
    /**
     * TYPE_NULL, which is zero, means no input type was given, so the dialog's EditText keeps its
     * default.
     */
    private int inputType;

    public SettingsInputItem(Context context) {
        // This constructor reads no attributes, so mPreferenceName, mTitle and mValue stay null.
        super(context);
        mContext = context;
        initializeViews(context);
    }

    public SettingsInputItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsInputItem);
        // getText returns null for a missing attribute, and String.valueOf(Object) turns that into
        // the text "null"; every later check compares against that string.
        mPreferenceName = String.valueOf(a.getText(R.styleable.SettingsInputItem_settingsItemPreferenceName));
        mTitle = String.valueOf(a.getText(R.styleable.SettingsInputItem_settingsItemTitle));
        mValue = String.valueOf(a.getText(R.styleable.SettingsInputItem_settingsItemValue));
        mNavigatorVisibility = a.getInt(R.styleable.SettingsInputItem_settingsItemNavigatorVisibility, View.GONE);
        // With the GONE default, a row without this attribute never shows its value, even after
        // one is entered.
        mValueVisibility = a.getInt(R.styleable.SettingsInputItem_settingsItemValueVisibility, View.GONE);
        inputType = a.getInt(R.styleable.SettingsInputItem_android_inputType, InputType.TYPE_NULL);
        // Recycled once every attribute has been read, since the TypedArray cannot be used after
        // that.
        a.recycle();

        initializeViews(context);
    }

    public SettingsInputItem(final Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);
        mContext = context;

        // Same attribute reading as the two-argument constructor, with the extra defStyle passed
        // to the superclass.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsInputItem);
        mPreferenceName = String.valueOf(a.getText(R.styleable.SettingsInputItem_settingsItemPreferenceName));
        mTitle = String.valueOf(a.getText(R.styleable.SettingsInputItem_settingsItemTitle));
        mValue = String.valueOf(a.getText(R.styleable.SettingsInputItem_settingsItemValue));
        mNavigatorVisibility = a.getInt(R.styleable.SettingsInputItem_settingsItemNavigatorVisibility, View.GONE);
        mValueVisibility = a.getInt(R.styleable.SettingsInputItem_settingsItemValueVisibility, View.GONE);
        inputType = a.getInt(R.styleable.SettingsInputItem_android_inputType, InputType.TYPE_NULL);
        a.recycle();

        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating into this makes the layout's views children of this LinearLayout, which
            // onFinishInflate then looks up by id.
            inflater.inflate(R.layout.setting_input_view, this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mSettingTitle = findViewById(R.id.setting_input_view_title);
        mSettingValue = findViewById(R.id.setting_input_view_value);
        mSettingIcon = findViewById(R.id.setting_input_view_btn_icon);

        String pref = "";
        // The preference is read only when a real name was set and the key already exists;
        // otherwise pref stays empty.
        if (mPreferenceName != null && !mPreferenceName.equals("null")) {
            if (CommonFunctions.PreferenceExists(mContext, mPreferenceName)) {
                pref = CommonFunctions.PreferencesGetString(mContext, mPreferenceName, "");
            }
        }
        // An empty stored value does not replace the value from the attributes.
        if(!pref.equals("")){
            mValue=pref;
        }

        mSettingTitle.setText(mTitle);
        // The value row is shown only for real text; null, empty and "null" hide it whatever
        // mValueVisibility says.
        if(mValue!=null && !mValue.isEmpty() && !mValue.equals("null")) {
            mSettingValue.setVisibility(mValueVisibility);
            mSettingValue.setText(mValue);
        }
        else {
            mSettingValue.setVisibility(View.GONE);
        }
        mSettingIcon.setVisibility(mNavigatorVisibility);

        // The listener returns true for every event, so taps reach performClick only through the
        // timing check below; a 150 ms press opens the dialog, a 300 ms press does not.
        this.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    break;

                case MotionEvent.ACTION_UP:
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if(clickDuration < MAX_CLICK_DURATION) {
                        //click event has occurred
                        final TypedValue value = new TypedValue();
                        Resources.Theme theme = mContext.getTheme();
                        // The same TypedValue is reused, so colorFrom is copied out before the
                        // second resolveAttribute overwrites value.data.
                        theme.resolveAttribute(R.attr.preferenceSettingsBackGroundColor, value, true);
                        int colorFrom = value.data;
                        theme.resolveAttribute(R.attr.preferenceSettingsClickColor, value, true);
                        int colorTo = value.data;
                        // Flashes the click color and fades back to the normal background over 250
                        // ms.
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
                        colorAnimation.setDuration(250);
                        colorAnimation.addUpdateListener(animator -> {
                            v.setBackgroundColor((int)animator.getAnimatedValue());
                        });
                        colorAnimation.start();

                        this.performClick();
                    }
                    break;

            }
            return true;
        });

    }

    private boolean isPasswordInputType() {
        // Masking keeps only the class and variation bits, so added flags do not matter:
        // TYPE_CLASS_TEXT (0x1) with TYPE_TEXT_VARIATION_PASSWORD (0x80) and
        // TYPE_TEXT_FLAG_NO_SUGGESTIONS still masks to 0x81 and counts as a password.
        final int variation =
            inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation
            == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
            || variation
            == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            || variation
            == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
            || ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
            && variation
            == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD));
    }

    @Override
    public boolean performClick() {
        //message dialog
        final EditText input = new EditText(mContext);
        final View view;
        if (isPasswordInputType()) {
            LinearLayout passwordViewLayout  = new LinearLayout(mContext);
            passwordViewLayout.setOrientation(LinearLayout.HORIZONTAL);
            passwordViewLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Width 0 with weight 1 lets the EditText take all the width the reveal button leaves
            // free.
            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f);
            passwordViewLayout.addView(input, editTextParams);

            ImageButton button = new ImageButton(mContext);
            button.setImageResource(R.drawable.ic_visibility_24);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setContentDescription(
                this.getResources().getString(R.string.settings_edit_connection_show_password));
            passwordViewLayout.addView(
                    button,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

            // The text shows only while the button is held; ACTION_UP or ACTION_CANCEL puts the
            // original input type back.
            button.setOnTouchListener(
                (v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Changing the input type can move the cursor, so the selection end is
                            // saved first and put back afterwards, clamped to the text length.
                            final int selectionEnd = input.getSelectionEnd();
                            // Temporarily shows the password while the button is held
                            if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
                                // For number inputs, plain TYPE_CLASS_NUMBER drops the password
                                // variation and shows the digits.
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                input.setInputType(
                                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                                | InputType.TYPE_CLASS_TEXT);
                            }
                            // Restores original selection.
                            if (selectionEnd >= 0) {
                                input.setSelection(Math.min(selectionEnd, input.length()));
                            }
                            button.setImageResource(R.drawable.ic_visibility_off_24);
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            final int selectionEndE = input.getSelectionEnd();
                            input.setInputType(inputType);
                            // Restores original selection.
                            if (selectionEndE >= 0) {
                                input.setSelection(Math.min(selectionEndE, input.length()));
                            }
                            button.setImageResource(R.drawable.ic_visibility_24);
                            return true;
                    }
                    // Other touch actions are not consumed.
                    return false;
                });

            view = passwordViewLayout;
        } else {
            view = input;
        }

        // With setCancelable(false), only the OK and Cancel buttons close the dialog.
        final AlertDialog dialog =
            new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage("")
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed before it is stored, so " 42 " is saved as "42";
                        // typing the word "null" updates the row but saves nothing, and so does a
                        // row whose preference name is "null".
                        mValue = input.getText().toString().trim();
                        mSettingValue.setText(mValue);
                        if(!mValue.equals("null")) {
                            if (!mPreferenceName.equals("null")) {
                                CommonFunctions.PreferencesPutString(mContext, mPreferenceName, mValue);
                            }
                        }
                        if(onClickRunnable!=null) {
                            onClickRunnable.run();
                        }
                        // Uses the configured visibility even when the value is empty, so an empty
                        // value can leave the value row visible.
                        mSettingValue.setVisibility(mValueVisibility);
                    }
                })
                .setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                })
                .create();

        // Without an input type, the EditText keeps its default instead of being set to TYPE_NULL.
        if (inputType != InputType.TYPE_NULL) {
            input.setInputType(inputType);
        }
        // The current value is preselected, so typing replaces it at once.
        if(mValue!=null && !mValue.isEmpty() && !mValue.equals("null")) {
            input.setText(mValue);
            input.selectAll();
        }
        input.setOnEditorActionListener(
            (v, actionId, event) -> {
                // Enter or the Done action presses OK; getButton works here because the listener
                // only fires after show() below.
                if ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                // Returning false leaves the event to the default editor handling.
                return false;
            });

        dialog.show();
        // The window exists only after show(), which is why the soft-input mode is set afterwards;
        // it keeps the keyboard open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The base performClick still runs any OnClickListener set on this view.
        return super.performClick();
    }

    public void setTitle(String title) {
        mSettingTitle.setText(title);
    }

    public String getTitle() {
        return mSettingTitle.getText().toString();
    }

    /**
     * Updates the row without saving it to the preference.
     */
    public void setValue(String value) {
        mSettingValue.setText(value);
        mValue=value;
        mSettingValue.setVisibility(mValueVisibility);
    }

    public String getValue() {
        // Returns the displayed text, not mValue.
        return mSettingValue.getText().toString();
    }

    public void setValueVisibility(int visibility) {
        mSettingValue.setVisibility(visibility);
    }

    public int getValueVisibility() {
        return mSettingValue.getVisibility();
    }

    public void setNavigatorVisibility(int visibility) {
        mSettingIcon.setVisibility(visibility);
    }

    public int getNavigatorVisibility() {
        return mSettingIcon.getVisibility();
    }

    public String getPreferenceName() {
        return mPreferenceName;
    }

    public void setPreferenceName(String name) {
        // Only affects later saves and does not reload the displayed value.
        mPreferenceName = name;
    }

    public void setRunnableMethod(Runnable runnable) {
        // Replaces any earlier Runnable; null means nothing runs after OK.
        onClickRunnable = runnable;
    }
}
