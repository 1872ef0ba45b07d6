package de.ixsario.bva;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import de.ixsario.bva.data.Colors;
import de.ixsario.bva.data.DataProvider;
import de.ixsario.bva.data.ModeOfAssemblyData;
import de.ixsario.bva.data.Result;
import de.ixsario.bva.data.SlingData;
import de.ixsario.bva.data.TemperatureData;
import de.ixsario.bva.helper.DisplayHelper;
import de.ixsario.bva.parser.ExpLexer;
import de.ixsario.bva.parser.ExpParser;
import de.ixsario.bva.softkeyboard.BasicOnKeyboardActionListener;
import de.ixsario.bva.softkeyboard.CustomKeyboardView;
import de.ixsario.bva.views.Switch;
import de.ixsario.bva.views.WebbingResultView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.BitSet;
import java.util.List;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.atn.ATNConfigSet;
import org.antlr.v4.runtime.dfa.DFA;
import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.misc.Nullable;

/**
 * CalculatorMainFragment displays view of the main screen of Calculator tab
 * and shows results calculated from sling data and the weight given in the
 * formula field.
 */
public class CalculatorMainFragment extends SherlockFragment {
    
    /** Represents the View of this Object. */
    private View mCalculatorView;

    /** Reference to pictogram of sling in main view. */
    private View mSlingView;

    /** Reference to pictogram of mode of assembly in main view. */
    private View mModeOfAssemblyView;

    /** Reference to pictogram of temperature in main view. */
    private View mTemperatureView;

    /** Reference to Text- and Image-View for max result #1 (normal view). */
    private View mResultBandNormal;

    /** Reference to Text- and Image-View for max result #2 (expert view). */
    private View mResultBandExpert;

    /** TextView of Formula field. */
    private EditText mFormula;

    /** Property to hold the current modified formula string. */
    private String formulaOnFocus = "";

    /** Error state of the formula string in formula field. */
    private static boolean formulaError = false;

    /** Keyboard layout for CustomKeyboard. */
    private Keyboard mKeyboard;
    
    /** Reference to Keyboard view of this fragment. */
    private CustomKeyboardView mKeyboardView;

    /** Weight (kg) calculated from the formula. */
    private double currentWeight = 0;

    /** Selected sling data (sequential number/index). */
    private int slingSelected = 0;

    /** Selected mode of assembly data (sequential number/index). */
    private int modeOfAssemblySelected = 0;

    /** Selected temperature data (sequential number/index). */
    private int temperatureSelected = 0;

    /** Reference to Switch kg/t. */
    private Switch mKilogramTons;

    /** Reference to error view for text-based max results. */
    private View mErrorView;
    
    /** Reference to error view for text-based max results on error by
     *  formula field. */
    private View mErrorView2;

    /** Reference to TextView of Result. */
    private TextView mResult;

    /** Corner property for color filled rectangle of sling, temperature and
     *  mode of assembly: none. */
    private static final int CORNER_NONE = -1;

    /** Corner property for color filled rectangle of sling, temperature and
     *  mode of assembly: top side. */
    private static final int CORNER_TOP = 1;

    /** Corner property for color filled rectangle of sling, temperature and
     *  mode of assembly: bottom side. */
    private static final int CORNER_BOTTOM = 2;

    /** Corner radius of filled background rectangle of sling, temperature and
     *  mode of assembly. */
    private static final float CORNER_RADIUS = 10f;

    /** Holds a boolean for expert/normal view for maximum possible usage of
     *  webbing. */
    private boolean expertMode = false;

    /** Defines the usage of formula field, if calculated result is
     *  automatically brought into formula field afterwards. */
    private boolean calcFormula = true;

    /** Defines the usage of kg or t mode for input value. */
    private boolean kgMode = true;

    /** Defines size proportion of part of string (t/kg). */
    private static final float FSIZE = 0.3f;

    /** Second size proportion of part of string. */
    private static final float FSIZE2 = 0.5f;

    /** Data source of the last preference load. This is used to find out,
     *  if the data source has changed since then. */
    private String lastDataSource = "";

    /**
     * Loads preference values and sets these properties:
     * <ul>
     * <li>lastDataSource</li>
     * <li>expertMode</li>
     * <li>calcFormula</li>
     * </ul>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get preference values for this view.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        lastDataSource = prefs.getString("pref_datasource", "bgi622_2009");
        expertMode = prefs.getBoolean("pref_expertmode", false);
        calcFormula = prefs.getBoolean("pref_calc_formula", true);
    }

    /**
     * Sets views when fragment starts.
     * (Reads "state"-data from activity, initializes UI elements, refreshes fragment view).
     * 
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        super.onCreateView(inflater, container, savedInstanceState);

        // Only true when the activity reports a new sling since the last view creation.
        boolean slingChanged = false;

        // Get state data out of activity.
        if (getActivity() instanceof IState) {
            // Saved selections from the activity take priority. When none are stored, this
            // fragment's defaults are sent back so the activity always has a value.
            Integer val = (Integer) ((IState) getActivity()).getState(IState.SLING_TAG);
            if (val != null ) {
                slingSelected = val;
                // Get old sling selected from activity.
                val = (Integer) ((IState) getActivity()).getState(IState.SLING_OLD_TAG);
                // A change is only noticed when an old sling was saved and it differs.
                // initSelection() then resets mode of assembly and temperature.
                if (val != null && ! val.equals(slingSelected)) {
                    slingChanged = true;
                }
                // Set this old sling to be actual sling from now on.
                ((IItemSelected) getActivity()).itemSelected(IState.SLING_OLD_TAG, slingSelected);
            } else {
                ((IItemSelected) getActivity()).itemSelected(IState.SLING_TAG, slingSelected);
                ((IItemSelected) getActivity()).itemSelected(IState.SLING_OLD_TAG, slingSelected);
            }
            val = (Integer) ((IState) getActivity()).getState(IState.MODE_OF_ASSEMBLY_TAG);
            if (val != null ) {
                modeOfAssemblySelected = val;
            } else {
                ((IItemSelected) getActivity()).itemSelected(IState.MODE_OF_ASSEMBLY_TAG,
                        modeOfAssemblySelected);
            }
            val = (Integer) ((IState) getActivity()).getState(IState.TEMPERATURE_TAG);
            if (val != null ) {
                temperatureSelected = val;
            } else {
                ((IItemSelected) getActivity()).itemSelected(IState.TEMPERATURE_TAG, temperatureSelected);
            }

            // Formula string and weight as number.
            Object formulaState = ((IState) getActivity()).getState(IState.FORMULA_TAG);
            if (formulaState != null ) {
                formulaOnFocus = (String) formulaState;
            }
            Double weightState = (Double) ((IState) getActivity()).getState(IState.WEIGHT_TAG);
            if (weightState != null ) {
                currentWeight = weightState;
            }
            // Get state of switch kg-mode.
            Boolean kgModeState = (Boolean) ((IState) getActivity()).getState(IState.KG_MODE_TAG);
            if (kgModeState != null) {
                // Leaving this out would let the switch below start in kg mode after a return from
                // t mode.
                kgMode = kgModeState;
            }
        }
        
        // Creates View for component.
        mCalculatorView = inflater.inflate(R.layout.tab_calculator_main, container, false);
        
        // Initializes view elements.
        mSlingView = mCalculatorView.findViewById(R.id.sling);
        mModeOfAssemblyView = mCalculatorView.findViewById(R.id.modeOfAssembly);
        mTemperatureView = mCalculatorView.findViewById(R.id.temperature);

        // Set content for main elements of sling; temperature and modeOfAssembly.
        initSelection(slingChanged);

        // Finds view for result and normal and expert webbing view.
        mResult = (TextView) mCalculatorView.findViewById(R.id.resultmm);
        mResultBandNormal = mCalculatorView.findViewById(R.id.resultBandNormal);
        mResultBandExpert = mCalculatorView.findViewById(R.id.resultBandExpert);
        
        // Creates View for the Formula-Edittext.
        mFormula = (EditText) mCalculatorView.findViewById(R.id.formula);

        // Refresh formula string (t/kg based).
        refreshResultText();

        // Remove focus from formula field.
        mFormula.clearFocus();
        
        // Creates Keyboard for using in it's own keyboard-view.
        DecimalFormatSymbols dfs = ((DecimalFormat) DecimalFormat.getInstance())
                .getDecimalFormatSymbols();

        // The keyboard layout follows the locale's decimal separator, so the key the user types
        // matches the formatted number shown in the field.
        if (dfs.getDecimalSeparator() == ',') { 
            mKeyboard = new Keyboard(getActivity(), R.xml.keyboard_comma);
        } else {
            mKeyboard = new Keyboard(getActivity(), R.xml.keyboard_dot);
        }

        // Setup OnTouch Listener for EditText.
        mFormula.setOnTouchListener(new View.OnTouchListener() {

            // The touch is consumed (returns true), so the system keyboard never opens; the custom
            // keyboard is used instead.
            public boolean onTouch(View v, MotionEvent event) {
                
                showKeyboardWithAnimation();
                if (calcFormula || mFormula.hasFocus()) {
                    // With calcFormula on, the number shown is taken as the formula to edit, and
                    // while editing the text typed so far is kept. Otherwise the formula kept
                    // from the last edit is restored.
                    formulaOnFocus = mFormula.getText().toString();
                }
                // Clearing first and then appending puts the cursor at the end of the text.
                mFormula.setText("");
                mFormula.append(formulaOnFocus);
                mFormula.requestFocus();

                // Deactivate other views in calculator_main view.
                disableViews();
                
                return true;
            }
        });
        
        
        // Listen to TextChanges in Formula and triggers Parser to find
        // errors and calculate final formula value.
        mFormula.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Create parser.
                ExpLexer lexer;
                ANTLRInputStream inputStream;

                // Use a error listener to see, if string is accepted.
                ANTLRErrorListener listener = new ANTLRErrorListener() {

                    // Every report, including context sensitivity and ambiguity hints below,
                    // counts as an error. An empty field never counts, so clearing the formula is
                    // not shown in red.
                    public void syntaxError(Recognizer<?, ?> recognizer,
                            @Nullable Object offendingSymbol, int line,
                            int charPositionInLine, String msg,                                
                            @Nullable RecognitionException e) {
                        // Only care for errors, if formula string has length > 0.  
                        if (mFormula.length() > 0) {
                            // Set error to true, if string not accepted.
                            formulaError = true;
                        }
                    }

                    public void reportContextSensitivity(@NotNull Parser recognizer,
                            @NotNull DFA dfa, int startIndex, int stopIndex,
                            @NotNull ATNConfigSet configs) {
                        // Only care for errors, if formula string has length > 0.  
                        if (mFormula.length() > 0) {
                            // Set error to true, if string not accepted.
                            formulaError = true;
                        }                            
                    }

                    public void reportAttemptingFullContext(@NotNull Parser recognizer,
                            @NotNull DFA dfa, int startIndex, int stopIndex,
                            @NotNull ATNConfigSet configs) {
                        // Only care for errors, if formula string has length > 0.  
                        if (mFormula.length() > 0) {
                            // Set error to true, if string not accepted.
                            formulaError = true;
                        }                            
                    }

                    public void reportAmbiguity(@NotNull Parser recognizer,
                            DFA dfa, int startIndex, int stopIndex,
                            @NotNull BitSet ambigAlts, @NotNull ATNConfigSet configs) {
                        // Only care for errors, if formula string has length > 0.  
                        if (mFormula.length() > 0) {
                            // Set error to true, if string not accepted.
                            formulaError = true;
                        }                            
                    }
                };

                // Commas become dots before lexing, so "1,5" and "1.5" give the same token stream
                // and the same value.
                inputStream = new ANTLRInputStream(s.toString().replace(',', '.'));
                
                lexer = new ExpLexer(inputStream);
                lexer.addErrorListener(listener);
                ExpParser parser = new ExpParser(new CommonTokenStream(lexer));

                // The flag is cleared only after the lexer and parser exist and before eval(), so
                // it shows just the errors of this parse. It is static, so every instance of this
                // fragment shares it.
                formulaError = false;

                // Parse given string with ANTLRv4 Parser & Lexer.
                parser.addErrorListener(listener);
                // The listener methods run while eval() works, so formulaError is final only after
                // this call returns.
                ExpParser.EvalContext ctx = parser.eval();
                
                if (formulaError) {
                    // Mark field Text-Color in red, if formula string is not allowed.
                    mFormula.setTextColor(Color.RED);
                } else {
                    // Only calculate weight, when user is currently editing formula.                                            
                    if (mFormula.hasFocus()) {
                        // Write calculated result to property, if field has focus (user input).
                        currentWeight = kgMode ? ctx.value : ctx.value * 1000;
                    }
                    // Mark field Text-Color in white once more, if formula string is
                    // allowed again.
                    mFormula.setTextColor(Color.WHITE);
                }
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void afterTextChanged(Editable s) {
            }
        });
        
        // Inflating keyboard view.
        mKeyboardView = (CustomKeyboardView) getParentFragment().getView()
                .findViewById(R.id.keyboard_view);

        // Create a custom keyboard to EditText in MainActivity.            
        mKeyboardView.setKeyboard(mKeyboard);

        // Handle the keys of the custom keyboard.
        mKeyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(
                getParentFragment().getActivity()) {
            
            public void onKey(int primaryCode, int[] keyCodes) {
                switch (primaryCode) {                    
                    // Confirm key: editing ends only while the formula parses. With an error the
                    // keyboard stays open and the other views stay disabled.
                    case KeyEvent.KEYCODE_NUMPAD_EQUALS:
                        // Accept changes and stop editing formula.
                        if (!formulaError) {
                            stopFormulaEditing();
                        }
                        break;

                    case KeyEvent.KEYCODE_CLEAR:
                        // Clears the current string used as formula field on screen.
                        mFormula.setText("");
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        // Moves cursor left.
                        if (mFormula.getSelectionStart() > 0) {
                            // Moves the cursor by one; the check stops it at 0.
                            mFormula.setSelection(mFormula.getSelectionStart() - 1);
                        }
                        break;

                    case KeyEvent.KEYCODE_FORWARD:
                        // Moves cursor right.
                        if (mFormula.getSelectionStart() < mFormula.getText().length()) {
                            // The check stops the cursor at the end of the text.
                            mFormula.setSelection(mFormula.getSelectionStart() + 1);
                        }
                        break;

                    case KeyEvent.KEYCODE_NUMPAD_LEFT_PAREN:
                        // Inserts bracket in formula.
                        mFormula.getEditableText().insert(
                                mFormula.getSelectionStart(), "(");
                        break;

                    case KeyEvent.KEYCODE_NUMPAD_RIGHT_PAREN:
                        // Inserts bracket in formula.
                        mFormula.getEditableText().insert(
                                mFormula.getSelectionStart(), ")");
                        break;

                    default:
                        // Every key not handled above goes to the base listener.
                        super.onKey(primaryCode, keyCodes);
                        break;
                }
            }
        });

        
        // Error view for results out of range.
        mErrorView = mCalculatorView.findViewById(R.id.cmErrorMessage);          

        // Error view for an invalid formula string in formula field.
        mErrorView2 = mCalculatorView.findViewById(R.id.cmErrorMessage2);

        // Creates new switch for changing to/from kg and t modes of formula
        // and switches kgMode property.
        mKilogramTons = (Switch) mCalculatorView.findViewById(R.id.segmentKgT);
        mKilogramTons.setTextColor(Colors.WHITE);
        mKilogramTons.setChecked(kgMode);
        mKilogramTons.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Save switch position to property.
                kgMode = isChecked;

                // Convert formula, if there is a valid weight.
                if (0 < currentWeight && !formulaError) {

                    // Change formula.
                    if (isChecked) {
                        // From t to kg mode. Get back to kg value in multiplicating 1000.
                        if (formulaOnFocus.startsWith("(") && formulaOnFocus.endsWith(")/1000")) {
                            // Revert prior change.
                            formulaOnFocus = formulaOnFocus.substring(1).substring(0,
                                    formulaOnFocus.length() - 7);
                        } else {
                            // Default.
                            formulaOnFocus = "("
                                + formulaOnFocus + ")*1000"; 
                        }
                    } else {
                        // From kg to t mode. Get t value in dividing 1000.
                        if (formulaOnFocus.startsWith("(") && formulaOnFocus.endsWith(")*1000")) {
                            // Revert prior change.
                            formulaOnFocus = formulaOnFocus.substring(1).substring(0,
                                    formulaOnFocus.length() - 7);
                        } else {
                            // Default.
                            formulaOnFocus = "("
                                + formulaOnFocus + ")/1000";
                        }
                    }
                        
                    // Show again the conversion results.
                    refreshResultText();
                    // currentWeight stays in kg and is not changed here; only the shown text and
                    // the result are refreshed.
                    calcResult();
                }
            }
        });
        
        return mCalculatorView;
    }

    /**
     * Initializes for all selections (sling, temperature, mode of assembly)
     * a new element view text and view element itself.
     * 
     * @param slingChanged boolean, if sling has changed (resets mode of assembly and temperature)
     */
    private void initSelection(boolean slingChanged) {
        // Get Sling data by selected item
        List< SlingData> data = DataProvider.getSlingData();
        // slingSelected must be a valid index into the sling list. After the data source changes,
        // onResume sets it to 0 first.
        SlingData slingData = data.get(slingSelected);

        // Create resource identifier for drawable (for Sling-Picture).
        int picId; 
        // Resource names are made from the pictogram file name by removing ".png" and "we_o_" and
        // using lower case. If no drawable matches, getIdentifier returns 0.
        picId = getActivity().getResources().getIdentifier(
                slingData.getPictogram().replace(".png", "").replace("we_o_", "").toLowerCase(),
                "drawable", getActivity().getPackageName());

        // Creates elements for Sling-Setting.
        setCalculatorElement(mSlingView,
                IState.SLING_TAG,
                Html.fromHtml(slingData.getName()),
                Html.fromHtml(slingData.getItem()), 
                picId,
                slingData.getBackgroundColor1(), slingData.getBackgroundColor2(),
                CORNER_TOP);

        // Reset mode of assembly, if sling changed.
        if (slingChanged) {
            // Mode OfAssembly index to default.
            modeOfAssemblySelected = 0;
            ((IItemSelected) getActivity()).itemSelected(IState.MODE_OF_ASSEMBLY_TAG,
                    modeOfAssemblySelected);
        }

        // Get mode of assembly data by selected item and actual sling data.
        ModeOfAssemblyData modeOfAssemblyData =
                slingData.getModeOfAssemblies().get(modeOfAssemblySelected);

        // Create resource identifier for drawable (for mode-of-assembly-picture).
        picId = getActivity().getResources().getIdentifier(
                modeOfAssemblyData.getPictogram().replace(".png", "").replace("we_o_", "").toLowerCase(),
                "drawable", getActivity().getPackageName());

        // Creates elements for mode-of-assembly-Setting.
        setCalculatorElement(mModeOfAssemblyView,
                IState.MODE_OF_ASSEMBLY_TAG,
                Html.fromHtml(modeOfAssemblyData.getName()),
                Html.fromHtml(modeOfAssemblyData.getItem()), 
                picId,
                slingData.getBackgroundColor1(), slingData.getBackgroundColor2(),
                CORNER_NONE);

        // Set temperature to default, if sling changed.
        if (slingChanged) {
            // Temperature to default index of the sling.
            temperatureSelected = slingData.getTemperatureDefaultindex();
            ((IItemSelected) getActivity()).itemSelected(IState.TEMPERATURE_TAG, temperatureSelected);
        }

        // Get temperature data by selected item and actual sling data.
        TemperatureData temperatureData =
                slingData.getTemperatures().get(temperatureSelected);

        // Build text for the chosen temperature range.
        final String text;
        // The extra label is only shown when it is not empty, so no empty ": " is printed.
        if (temperatureData.getExtra().length() > 0) {
            text = temperatureData.getRange() + " ("
                    + temperatureData.getExtra() + ": "
                    + temperatureData.getCoefficientString()
                    + slingData.getTemperatureSafeWorkingLoadUnit() + " "
                    + slingData.getTemperatureSafeWorkingLoadLabel() + ")";
        } else {
            text = temperatureData.getRange() + " ("
                    + temperatureData.getCoefficientString()
                    + slingData.getTemperatureSafeWorkingLoadUnit() + " "
                    + slingData.getTemperatureSafeWorkingLoadLabel() + ")";            
        }

        // Now create resource identifier for drawable (for temperature-picture).
        picId = getActivity().getResources().getIdentifier("thermometer",
                "drawable", getActivity().getPackageName());

        // Create elements for temperature-Setting.
        setCalculatorElement(mTemperatureView,
                IState.TEMPERATURE_TAG,
                Html.fromHtml(slingData.getTemperatureLabel()),
                Html.fromHtml(text),
                picId,
                slingData.getBackgroundColor1(), slingData.getBackgroundColor2(),
                CORNER_BOTTOM);
    }

    /**
     * Sets views element for Sling, Temperature and Mode of assembly settings in Main View
     * of Calculator.
     *      
     * @param slingView View object
     * @param tag String
     * @param nameText Spanned
     * @param itemText Spanned
     * @param picID int
     * @param bgColor1 int
     * @param bgColor2 int
     * @param cornerMode int
     */
    private void setCalculatorElement(final View slingView, final String tag,
            Spanned nameText, Spanned itemText, final int picID,
            final int bgColor1, final int bgColor2, final int cornerMode) { 

        TextView name = (TextView) slingView.findViewById(R.id.name);
        TextView item = (TextView) slingView.findViewById(R.id.message);
        ImageView pictogram = (ImageView) slingView.findViewById(R.id.pictogram);

        name.setText(nameText);
        item.setText(itemText);
        pictogram.setImageResource(picID);
        
        // Set Background by Code
        slingView.post(new Runnable() {
            public void run() {
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] { bgColor1, bgColor2});
                if (cornerMode == CORNER_TOP) {
                    // Radii go clockwise from top-left in x,y pairs, so CORNER_TOP rounds only the
                    // top two corners. CORNER_NONE keeps all corners square.
                    gd.setCornerRadii(new float[] {
                            CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
                            0, 0, 0, 0}); 
                } else if (cornerMode == CORNER_BOTTOM) {
                    gd.setCornerRadii(new float[] {
                            0, 0, 0, 0,
                            CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS});
                }
                gd.setStroke(2, bgColor2);
                slingView.setBackgroundDrawable(gd);
            }
        });

        // Attach clickListener to respective SlingView to open the settings dialog.
        slingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Fragment newFragment = null;
                if (tag.equals(IState.SLING_TAG)) {
                    newFragment = new CalculatorSlingFragment();
                } else if (tag.equals(IState.MODE_OF_ASSEMBLY_TAG)) {
                    newFragment = new CalculatorModeOfAssemblyFragment();
                } else if (tag.equals(IState.TEMPERATURE_TAG)) {
                    newFragment = new CalculatorTemperatureFragment();
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                // Replace whatever is in the placeholder view with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.placeholder, newFragment, tag);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /** Executes actions after this view starts.
     * Calculation of result value.
     */
    @Override
    public void onResume() {

        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        expertMode = prefs.getBoolean("pref_expertmode", false);
        calcFormula = prefs.getBoolean("pref_calc_formula", true);
        String dataSource = prefs.getString("pref_datasource", "bgi622_2009");
        
        // On changing datasource reset relevant property.
        if (!dataSource.equals(lastDataSource)) {
            // lastDataSource has different value than prefs lies, datasource has changed.
            slingSelected = 0;
            ((IItemSelected) getActivity()).itemSelected(IState.SLING_TAG, slingSelected);                    
            // Set Default values of a sling. 
            initSelection(true);
            // Update sling images in view.
            mSlingView.invalidate();
            mModeOfAssemblyView.invalidate();
            mTemperatureView.invalidate();
        }
        // This is stored after the check, so the reset happens only once per change of source.
        lastDataSource = dataSource;

        // Setting clickable here also applies while the formula is being edited; enableViews()
        // follows the same rule.
        if (expertMode) {
            // Enable onClickListener for temperature field, only if expert mode is active.
            mTemperatureView.setClickable(true);
            // Make choice property visible (from GONE to VISIBLE).
            mTemperatureView.findViewById(R.id.choice).setVisibility(View.VISIBLE);
        } else {
            // Disable onClickListener for temperature field, if expert mode is inactive.
            mTemperatureView.setClickable(false);
            // Make choice property gone (from VISIBLE to GONE).
            mTemperatureView.findViewById(R.id.choice).setVisibility(View.GONE);
        }
        // Calculate result.
        calcResult();
    }

    /**
     * Saves the state of this fragment to the activity and stops editing
     * the formula.
     */
    @Override
    public void onPause() {

        super.onPause();

        // Save (Hashmap of) values.
        ((IState) getActivity()).saveState(saveState());
        stopFormulaEditing();
    }

    /**
     * Returns weight, formula and kg mode to be saved.
     *       
     * @return Bundle value (complex of values.)
     */
    private Bundle saveState() {
        Bundle state = new Bundle();

        // Save weight and formula.
        state.putDouble(IState.WEIGHT_TAG, currentWeight);
        state.putString(IState.FORMULA_TAG, formulaOnFocus);
        state.putBoolean(IState.KG_MODE_TAG, kgMode);

        return state;
    }

    /** 
     * Executes actions after this view has been started.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Used for showing and loading a custom keyboard view.
     * 
     * @return true if keyboard was hidden before and is shown now, false else.
     */
    private boolean showKeyboardWithAnimation() {
        boolean done = false;

        // Only starts when the keyboard is GONE, so repeated touches do not start the animation
        // again.
        if (mKeyboardView.getVisibility() == View.GONE) {
            // Post a runnable to start the animation.
            mKeyboardView.post(new Runnable() {
                public void run() {
                    final Animation animation = AnimationUtils.loadAnimation(
                            getParentFragment().getActivity(), R.anim.slide_in_bottom);
                    mKeyboardView.showWithAnimation(animation);
                    mKeyboardView.setVisibility(View.VISIBLE);
                }
            });
            done = true;
        }
        return done;
    }

    /**
     * Used for hiding a custom keyboard view.
     * 
     * @return true if keyboard was visible and is hidden now, false else.
     */
    private boolean hideKeyboard() {
        boolean done = false;
        if (mKeyboardView.getVisibility() == View.VISIBLE) {              
            mKeyboardView.setVisibility(View.GONE);
            done = true;
        }
        return done;
    }

    /**
     * Calculates result and shows results in Main View of Calculator.
     */
    private void calcResult() {

        // Get sling data for the selected sling.
        List<SlingData> data = DataProvider.getSlingData();
        // The indices must still be valid for the current sling; initSelection() keeps them that
        // way after a sling change.
        SlingData slingData = data.get(slingSelected);          

        // Get mode of assembly data for the active sling.
        ModeOfAssemblyData modeOfAssemblyData =
                slingData.getModeOfAssemblies().get(modeOfAssemblySelected);
        
        // Get dynamic temperature data for this sling.
        TemperatureData temperatureData =
                slingData.getTemperatures().get(temperatureSelected);
        
        // Calculate result for the current weight. 
        Result result = slingData.calcWeight(currentWeight, modeOfAssemblyData, temperatureData);
        
        // Fill all calculated results and error check in view elements.
        if (formulaError) {
            // 1. Remove normal and expert view from frame.
            mResult.setVisibility(View.GONE);
            mResultBandExpert.setVisibility(View.GONE);
            mResultBandNormal.setVisibility(View.GONE);

            // 2. Remove error message for weight = 0.
            mErrorView.setVisibility(View.GONE);

            // 3. Add error for formula field contains errors.
            mErrorView2.setVisibility(View.VISIBLE);  
        } else if (result.getMax().equals("") && result.getMin().equals("")) {
            // 1. Remove normal and expert view from frame.
            mResult.setVisibility(View.GONE);
            mResultBandExpert.setVisibility(View.GONE);
            mResultBandNormal.setVisibility(View.GONE);

            // 2. Remove error message for formula field contains errors.
            mErrorView2.setVisibility(View.GONE);  

            // 3. Add error message for weight = 0.
            TextView message = (TextView) mErrorView.findViewById(R.id.errorMessage);
            // These two name keys choose the webbing result display; all other slings get the text
            // result.
            if (slingData.getNameKey().equals("AmCfHe") || slingData.getNameKey().equals("AmCfRuEn")) {
                message.setText(R.string.ErrorMaxRangeLiftingBelt);                
            } else {
                message.setText(R.string.ErrorMaxRangeLeft);
            }
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            // 1. Remove error message for weight = 0.
            mErrorView.setVisibility(View.GONE);

            // 2. Remove error message for formula filed contains errors.
            mErrorView2.setVisibility(View.GONE);
            
            // 3. Initializing text-type of result view.
            if (slingData.getNameKey().equals("AmCfHe") || slingData.getNameKey().equals("AmCfRuEn")) {
                // Initialize webbing view.
                if (expertMode) {
                    // Start expert mode.
                    // If not already there, create expert view on FrameLayout.
                    if (mResultBandExpert.getVisibility() != View.VISIBLE) {

                        // Expert-mode calculation and graphic output.
                        // Set up highlighted text view.
                        mResultBandExpert.setVisibility(View.VISIBLE);
                        
                        // Remove Standard-Result view normal-mode.
                        mResultBandNormal.setVisibility(View.GONE);
                        mResult.setVisibility(View.GONE);
                    }

                    // Initiate the color-bar graphic widget.
                    WebbingResultView webbingResultView =
                            (WebbingResultView) mResultBandExpert.findViewById(R.id.resultBandEGraphic);

                    // Build color for webbing-view.
                    boolean min = false;
                    // Two colors per chain entry, a light and a dark tone. For example, 3 entries
                    // give 6 colors.
                    int[] colors = new int[slingData.getChainColors().size() * 2];
                    String[] texts = new String[slingData.getChainColors().size()];
                    for (int i = 0; i < slingData.getChainColors().size(); i++) {
                        int color = slingData.getChainColors().get(i);  
                        // Every entry from the min color onward is colored and labeled. Entries
                        // before it are shown black and get no text. If the min color is not
                        // found, all entries stay black.
                        if (result.getMinColor() == color) {
                            min = true;
                        }
                        if (min) {
                            colors[2 * i] = color;
                            colors[2 * i + 1] = DisplayHelper.getDarkerColor(color);
                            texts[i] = slingData.getChainSizes().get(i) 
                                + " " + slingData.getChainSizeUnitPost();
                        } else {                                
                            colors[2 * i] = DisplayHelper.getLighterColor(Colors.CFH_BLACK);
                            colors[2 * i + 1] = Colors.CFH_BLACK;
                            texts[i] = "";

                        }
                    }
                    // Fill view with color.
                    webbingResultView.setChains(colors);

                    // Displays text view for result.
                    TextView resultBandEText =
                            (TextView) mResultBandExpert.findViewById(R.id.resultBandEText);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    SpannableStringBuilder ssbTmp = new SpannableStringBuilder();
                    // The "from" prefix is only used when a max exists. Its span covers only this
                    // prefix, because the spans are set before anything else is added.
                    if (result.getMax().length() > 0) {
                        ssb.append(getString(R.string.ResultFrom) + " ");
                    }
                    if (slingData.getChainSizeUnitPrae() != null) {
                        ssbTmp.append(slingData.getChainSizeUnitPrae());
                    }         
                    // The span flags are 0, so these ranges do not grow with the text added after
                    // them.
                    ssb.setSpan(new RelativeSizeSpan(FSIZE), 0, ssb.length(), 0);
                    ssb.setSpan(new ForegroundColorSpan(0xFF777777), 0, ssb.length(), 0);
                    ssbTmp.append(result.getMin() + " ");

                    if (slingData.getChainSizeUnitPost() != null) {
                        ssbTmp.append(slingData.getChainSizeUnitPost() + " ");
                    } else {
                        ssbTmp.append(slingData.getChainSizeUnit() + " ");
                    }
                    ssbTmp.setSpan(new RelativeSizeSpan(1.0f), 0, ssbTmp.length(), 0);
                    ssbTmp.setSpan(new ForegroundColorSpan(result.getMinColor()), 0, ssbTmp.length(), 0);                        
                    ssb.append(ssbTmp);
                    if (result.getMax().length() > 0) {
                        // ssbTmp is used again after appending. The appended text is a copy, so
                        // clearing it here does not change ssb.
                        ssbTmp.clear();
                        ssbTmp.append(getString(R.string.ResultTo) + " ");
                        ssbTmp.setSpan(new RelativeSizeSpan(FSIZE), 0, ssbTmp.length(), 0);
                        ssbTmp.setSpan(new ForegroundColorSpan(0xFF777777), 0, ssbTmp.length(), 0);
                        ssb.append(ssbTmp);

                        ssbTmp.clear();
                        if (slingData.getChainSizeUnitPrae() != null) {
                            ssbTmp.append(slingData.getChainSizeUnitPrae());
                        }                            
                        ssbTmp.append(result.getMax() + " ");
                        if (slingData.getChainSizeUnitPost() != null) {
                            ssbTmp.append(slingData.getChainSizeUnitPost());
                        } else {
                            ssbTmp.append(slingData.getChainSizeUnit());
                        }
                        ssbTmp.setSpan(new RelativeSizeSpan(1.0f), 0, ssbTmp.length(), 0);
                        ssbTmp.setSpan(new ForegroundColorSpan(result.getMaxColor()), 0, ssbTmp.length(), 0);
                        ssb.append(ssbTmp);
                    }
                    resultBandEText.setText(ssb);
                } else {
                    // Initialize webbing view.
                    if (mResultBandNormal.getVisibility() != View.VISIBLE) {
                        mResultBandNormal.setVisibility(View.VISIBLE);

                        // Remove not used Standard-Result-View.
                        mResultBandExpert.setVisibility(View.GONE);
                        mResult.setVisibility(View.GONE);
                    }

                    // Set up color-bar graphic widget.
                    WebbingResultView webbingResultView =
                            (WebbingResultView) mResultBandNormal.findViewById(R.id.resultBandNGraphic);

                    // Setup color and text for displaying in view.
                    int[] colors = new int[2];
                    String[] text = new String[1];
                    colors[0] = result.getMinColor();
                    colors[1] = DisplayHelper.getDarkerColor(result.getMinColor());
                    if (slingData.getChainSizeUnitPrae() != null) {
                        text[0] = slingData.getChainSizeUnitPrae();
                    } else {
                        text[0] = "";
                    }
                    text[0] = text[0] + result.getMin() + " ";
                    if (slingData.getChainSizeUnitPost() != null) {
                        text[0] = text[0] + slingData.getChainSizeUnitPost();
                    } else {
                        text[0] = text[0] + slingData.getChainSizeUnit();
                    }

                    // Fill view with color and text from calculated result.
                    webbingResultView.setChains(colors, text,
                            DisplayHelper.getLighterColor(result.getMinColor()), 70.0f);
                }
            } else {
                // The visibility is only switched when the text view is hidden, so the webbing
                // views are only hidden on the first switch.
                if (mResult.getVisibility() != View.VISIBLE) {
                    // Simple switch to normal-mode, if routine has not been called before.
                    mResult.setVisibility(View.VISIBLE);

                    // Remove useless Webbing-Views.
                    mResultBandNormal.setVisibility(View.GONE);
                    mResultBandExpert.setVisibility(View.GONE);
                }

                // The range "from…to" is only shown in expert mode and when a max exists.
                // Otherwise only the min is shown.
                if (expertMode && result.getMax().length() != 0) {
                    // Extended Result Text.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(
                            getString(R.string.ResultFrom) + " ");
                    // The min value starts its own builder, so it keeps full size and is not part
                    // of the small grey prefix span.
                    SpannableStringBuilder ssbTmp = new SpannableStringBuilder(result.getMin());        

                    if (slingData.getChainSizeUnitPrae() != null) {
                        ssb.append(slingData.getChainSizeUnitPrae());
                    }         
                    ssb.setSpan(new RelativeSizeSpan(FSIZE), 0, ssb.length(), 0);
                    ssb.setSpan(new ForegroundColorSpan(0xFF777777), 0, ssb.length(), 0);
                    ssbTmp.setSpan(new RelativeSizeSpan(1.0f), 0, ssbTmp.length(), 0);
                    ssb.append(ssbTmp);
                    ssbTmp.clear();
                    if (slingData.getChainSizeUnitPost() != null) {
                        ssbTmp.append(slingData.getChainSizeUnitPost() + " ");
                    } else {
                        ssbTmp.append(slingData.getChainSizeUnit() + " ");
                    }
                    ssbTmp.setSpan(new RelativeSizeSpan(FSIZE), 0, ssbTmp.length(), 0);
                    ssb.append(ssbTmp);
                    ssbTmp.clear();
                    if (slingData.getChainSizeUnitPrae() != null) {
                        ssbTmp.append(getString(R.string.ResultTo) + " "
                                + slingData.getChainSizeUnitPrae());
                    } else {
                        ssbTmp.append(getString(R.string.ResultTo) + " ");
                    }
                    ssbTmp.setSpan(new RelativeSizeSpan(FSIZE), 0, ssbTmp.length(), 0);
                    ssbTmp.setSpan(new ForegroundColorSpan(0xFF777777), 0, ssbTmp.length(), 0);
                    ssb.append(ssbTmp);
                    ssbTmp.clear();                        
                    ssbTmp.append(result.getMax());
                    ssbTmp.setSpan(new RelativeSizeSpan(1.0f), 0, ssbTmp.length(), 0);
                    ssb.append(ssbTmp);
                    ssbTmp.clear();                        
                    if (slingData.getChainSizeUnitPost() != null) {
                        ssbTmp.append(slingData.getChainSizeUnitPost());
                    } else {
                        ssbTmp.append(slingData.getChainSizeUnit());
                    }
                    ssbTmp.setSpan(new RelativeSizeSpan(FSIZE), 0, ssbTmp.length(), 0);
                    ssb.append(ssbTmp);

                    mResult.setText(ssb);
                } else {
                    // Simple Result Format.
                    SpannableStringBuilder ssb = new SpannableStringBuilder("");
                    // Simple format: the prefix, min and unit, with the prefix and unit drawn
                    // small and grey.
                    SpannableStringBuilder ssbTmp = new SpannableStringBuilder(result.getMin());        

                    if (slingData.getChainSizeUnitPrae() != null) {
                        ssb.append(slingData.getChainSizeUnitPrae());
                        ssb.setSpan(new RelativeSizeSpan(FSIZE), 0, ssb.length(), 0);
                        ssb.setSpan(new ForegroundColorSpan(0xFF777777), 0, ssb.length(), 0);
                    }         
                    ssbTmp.setSpan(new RelativeSizeSpan(1.0f), 0, ssbTmp.length(), 0);
                    ssb.append(ssbTmp);
                    ssbTmp.clear();
                    if (slingData.getChainSizeUnitPost() != null) {
                        ssbTmp.append(slingData.getChainSizeUnitPost());
                    } else {
                        ssbTmp.append(slingData.getChainSizeUnit());
                    }
                    ssbTmp.setSpan(new RelativeSizeSpan(FSIZE), 0, ssbTmp.length(), 0);    
                    ssbTmp.setSpan(new ForegroundColorSpan(0xFF777777), 0, ssbTmp.length(), 0);

                    ssb.append(ssbTmp);

                    mResult.setText(ssb);
                }               
            }
        }
    }

    /**
     * Stops editing the formula: hides the keyboard, saves the formula and
     * state and shows the new result.
     */
    private void stopFormulaEditing() {

        // Does nothing unless the formula has focus. This makes the call from onPause harmless
        // when no editing is going on.
        if (mFormula.hasFocus()) {

            hideKeyboard();

            // Remove focus from formula field.
            mFormula.clearFocus();
            // Save changes in formula field globally.
            formulaOnFocus = mFormula.getText().toString();
            // Save property to current activity.
            ((IState) getActivity()).saveState(saveState());
            // With an error, the typed text stays in the field so it can be fixed, and it is kept
            // in formulaOnFocus.
            if (!formulaError) {
                // Only refresh formula field, if truly no error has occurred. 
                refreshResultText();
            }

            // Calculate new result with modified formulaOnFocus (-> currentweight).
            calcResult();

            // Re-able all disabled views.
            enableViews();
        }
    }

    /**
     * Puts result value in formula field.
     */
    private void refreshResultText() {
        // Put in formula text with 3 decimals.
        mFormula.setText(new DecimalFormat("####0.000").format(
                (kgMode ? currentWeight : currentWeight / 1000)));
        // Put result to global formula value only if property has "true"-value.
        if (calcFormula) {
            // With calcFormula off, the formula the user typed is kept, and the number shown is
            // used for display only.
            formulaOnFocus = mFormula.getText().toString();
        }
    }

    /**
     * Disables all clickable views while editing the formula.
     */
    private void disableViews() {
        // Stops sling, mode and unit changes while a formula is being edited, so the weight and
        // the selection stay consistent.
        mKilogramTons.setClickable(false);
        mModeOfAssemblyView.setClickable(false);
        mTemperatureView.setClickable(false);
        mSlingView.setClickable(false);
    }

    /**
     * Re-enables all disabled previous views.
     */
    private void enableViews() {
        mKilogramTons.setClickable(true);
        mModeOfAssemblyView.setClickable(true);
        mTemperatureView.setClickable(expertMode);
        mSlingView.setClickable(true);
    }
}
