/*
 * Computes a semester GPA from eight course rows and stores it per user and semester. onCreateView
 * reads the mode and user name from the arguments, binds the eight credit spinners, grade spinners
 * and quality-point fields, wires shared listeners, and then shows either the quality-point inputs
 * or the grade inputs. The credit spinner listener caps each quality-point field at four points
 * per credit and enables that row's grade spinner, while the grade listener caches the row's grade
 * point. The calculate button divides total quality points by total credits and shows the result;
 * the save button does the same, writes it through DatabaseHelper and then clears the form.
 */
package com.tallevan.gpacalculator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Calculates one semester's GPA from eight course rows, using either typed quality points (qpMode)
 * or credit and grade spinners, and saves the result under userName.
 */
public class GpaFragment extends Fragment {
    /**
     * "param1" carries qpMode and "param2" carries the user's name, both read back when the view
     * is built.
     */
    private static final String ARG_QP_MODE = "param1", ARG_USER_NAME = "param2";
    /**
     * Formats results to exactly three decimals; assigned in onCreateView before either button can
     * call displayResult or saveSemester.
     */
    DecimalFormat decimalFormat;

    /**
     * Result views and section labels; gpaText and cgpaText always receive the same formatted
     * value.
     */
    private TextView gpaText, cgpaText, qpsText, gradesText, creditsText;
    LinearLayout qpContainer, gradesContainer;
    /**
     * Quality-point inputs, one per course row; their text must parse as a number when the GPA is
     * computed, which is why blank fields are turned into "0".
     */
    private EditText qpEdit1, qpEdit2, qpEdit3, qpEdit4, qpEdit5, qpEdit6, qpEdit7, qpEdit8;
    /**
     * Credit spinners for rows one to eight; each selected item must be an integer string, because
     * the selection listener parses it with Integer.parseInt and readCreditValues parses it with
     * Double.parseDouble.
     */
    private Spinner creditSpinner1, creditSpinner2, creditSpinner3, creditSpinner4;
    private Spinner creditSpinner5, creditSpinner6, creditSpinner7, creditSpinner8;
    /**
     * Grade spinners, kept disabled until the matching credit spinner reports a selection.
     */
    private Spinner gradeSpinner1, gradeSpinner2, gradeSpinner3, gradeSpinner4;
    private Spinner gradeSpinner5, gradeSpinner6, gradeSpinner7, gradeSpinner8;
    /**
     * Per-row credits, refilled from the spinners by readCreditValues each time a total is taken,
     * so they match the current selections.
     */
    private Double creditValue1, creditValue2, creditValue3, creditValue4;
    private Double creditValue5, creditValue6, creditValue7, creditValue8;

    /**
     * Per-row quality points parsed from the text fields by gpaFromQualityPoints.
     */
    private Double qpValue1, qpValue2, qpValue3, qpValue4;
    private Double qpValue5, qpValue6, qpValue7, qpValue8;
    /**
     * Per-row grade points written by the grade spinner listener through gradePointOf and read by
     * totalQualityPoints.
     */
    private Double gradePoint1, gradePoint2, gradePoint3, gradePoint4;
    private Double gradePoint5, gradePoint6, gradePoint7, gradePoint8 = 0.0;

    // Taken from the "param1" argument; true shows the quality-point inputs.
    boolean qpMode = false;
    // True when the GPA is computed from the grade spinners.
    boolean gradeMode;

    /**
     * Owner key for stored semesters; semesterExists and insertSemester both receive it alongside
     * the semester name.
     */
    String userName;
    public Spinner semesterSpinner;
    /**
     * Database access created in onCreateView; it checks and inserts (semester, userName) rows and
     * lets the semester spinner skip semesters that are already saved.
     */
    private DatabaseHelper semesterStore;
    Activity activity;
    Context context;

    public GpaFragment() {
        // Required empty public constructor
    }

    /**
     * The no-argument constructor takes no values, so both settings travel in the arguments bundle
     * under ARG_QP_MODE and ARG_USER_NAME.
     */
    public GpaFragment newInstance(boolean qpMode, String userName) {
        // Builds and configures a new fragment; the fields of the receiver are left untouched.
        GpaFragment fragment = new GpaFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_QP_MODE, qpMode);
        args.putString(ARG_USER_NAME, userName);
        fragment.setArguments(args);
        return fragment;
    }

    // onFocusChangeListener for EditTexts
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Gaining focus clears a lone "0" so the user types into an empty field; losing focus
            // puts "0" back into an empty one, so parseDouble later sees a number. For example,
            // focusing a field that shows "0" empties it, and leaving it empty restores "0".
            if (hasFocus) {
                // One shared listener serves all eight fields, so the view id picks which EditText
                // to inspect.
                switch (v.getId()) {
                    case R.id.qp1:
                        if (qpEdit1.getText().toString().equals("0"))
                            qpEdit1.setText("");
                        break;
                    case R.id.qp2:
                        if (qpEdit2.getText().toString().equals("0"))
                            qpEdit2.setText("");
                        break;
                    case R.id.qp3:
                        if (qpEdit3.getText().toString().equals("0"))
                            qpEdit3.setText("");
                        break;
                    case R.id.qp4:
                        if (qpEdit4.getText().toString().equals("0"))
                            qpEdit4.setText("");
                        break;
                    case R.id.qp5:
                        if (qpEdit5.getText().toString().equals("0"))
                            qpEdit5.setText("");
                        break;
                    case R.id.qp6:
                        if (qpEdit6.getText().toString().equals("0"))
                            qpEdit6.setText("");
                        break;
                    case R.id.qp7:
                        if (qpEdit7.getText().toString().equals("0"))
                            qpEdit7.setText("");
                        break;
                    case R.id.qp8:
                        if (qpEdit8.getText().toString().equals("0"))
                            qpEdit8.setText("");
                        break;
                }
            }
            else {
                // On blur only an empty field is reset; a typed value such as "7" is kept.
                switch (v.getId()) {
                    case R.id.qp1:
                        if (qpEdit1.getText().toString().equals(""))
                            qpEdit1.setText("0");
                        break;
                    case R.id.qp2:
                        if (qpEdit2.getText().toString().equals(""))
                            qpEdit2.setText("0");
                        break;
                    case R.id.qp3:
                        if (qpEdit3.getText().toString().equals(""))
                            qpEdit3.setText("0");
                        break;
                    case R.id.qp4:
                        if (qpEdit4.getText().toString().equals(""))
                            qpEdit4.setText("0");
                        break;
                    case R.id.qp5:
                        if (qpEdit5.getText().toString().equals(""))
                            qpEdit5.setText("0");
                        break;
                    case R.id.qp6:
                        if (qpEdit6.getText().toString().equals(""))
                            qpEdit6.setText("0");
                        break;
                    case R.id.qp7:
                        if (qpEdit7.getText().toString().equals(""))
                            qpEdit7.setText("0");
                        break;
                    case R.id.qp8:
                        if (qpEdit8.getText().toString().equals(""))
                            qpEdit8.setText("0");
                        break;
                }
            }
        }
    };

    /**
     * Divides the sum of the eight typed quality points by the total of the eight credit spinners.
     * Example: fields holding 12 and 9 with credits 3 and 3, all other rows 0, give 21 / 6 = 3.5.
     * Every field must hold parseable text, which is why callers run fillBlankQpFields first; when
     * both totals are 0 the division gives NaN, which displayResult and saveSemester turn into 0.
     */
    private Double gpaFromQualityPoints() {
        Double tqp, tcrd;

        // Get values from editTexts
        qpValue1 = Double.parseDouble(qpEdit1.getText().toString());
        qpValue2 = Double.parseDouble(qpEdit2.getText().toString());
        qpValue3 = Double.parseDouble(qpEdit3.getText().toString());
        qpValue4 = Double.parseDouble(qpEdit4.getText().toString());
        qpValue5 = Double.parseDouble(qpEdit5.getText().toString());
        qpValue6 = Double.parseDouble(qpEdit6.getText().toString());
        qpValue7 = Double.parseDouble(qpEdit7.getText().toString());
        qpValue8 = Double.parseDouble(qpEdit8.getText().toString());

        tqp = qpValue1 + qpValue2 + qpValue3 + qpValue4 + qpValue5
                + qpValue6 + qpValue7 + qpValue8;
        // totalCredits re-reads the spinners, so the divisor reflects the current selections.
        tcrd = this.totalCredits();
        return tqp / tcrd;
    }

    /**
     * Shared by all sixteen row spinners; the view id tells whether a credit spinner (s1..s8) or a
     * grade spinner (g1..g8) changed.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (adapterView.getId()) {
                case R.id.s1:
                    // The cap is four quality points per credit, so 3 credits allows 0 to 12 in
                    // the matching field. Choosing a credit also enables that row's grade spinner,
                    // and setFilters replaces any filter array the field had before.
                    int maxQpValue = 4 * Integer.parseInt(creditSpinner1.getSelectedItem().toString());
                    gradeSpinner1.setEnabled(true);
                    qpEdit1.setFilters(new InputFilter[]{new RangeInputFilter("0", String.valueOf(maxQpValue))});
                    break;
                case R.id.s2:
                    maxQpValue = 4 * Integer.parseInt(creditSpinner2.getSelectedItem().toString());
                    gradeSpinner2.setEnabled(true);
                    qpEdit2.setFilters(new InputFilter[]{new RangeInputFilter("0", String.valueOf(maxQpValue))});
                    break;
                case R.id.s3:
                    maxQpValue = 4 * Integer.parseInt(creditSpinner3.getSelectedItem().toString());
                    gradeSpinner3.setEnabled(true);
                    qpEdit3.setFilters(new InputFilter[]{new RangeInputFilter("0", String.valueOf(maxQpValue))});
                    break;
                case R.id.s4:
                    maxQpValue = 4 * Integer.parseInt(creditSpinner4.getSelectedItem().toString());
                    gradeSpinner4.setEnabled(true);
                    qpEdit4.setFilters(new InputFilter[]{new RangeInputFilter("0", String.valueOf(maxQpValue))});
                    break;
                case R.id.s5:
                    maxQpValue = 4 * Integer.parseInt(creditSpinner5.getSelectedItem().toString());
                    gradeSpinner5.setEnabled(true);
                    qpEdit5.setFilters(new InputFilter[]{new RangeInputFilter("0", String.valueOf(maxQpValue))});
                    break;
                case R.id.s6:
                    maxQpValue = 4 * Integer.parseInt(creditSpinner6.getSelectedItem().toString());
                    gradeSpinner6.setEnabled(true);
                    qpEdit6.setFilters(new InputFilter[]{new RangeInputFilter("0", String.valueOf(maxQpValue))});
                    break;
                case R.id.s7:
                    maxQpValue = 4 * Integer.parseInt(creditSpinner7.getSelectedItem().toString());
                    gradeSpinner7.setEnabled(true);
                    qpEdit7.setFilters(new InputFilter[]{new RangeInputFilter("0", String.valueOf(maxQpValue))});
                    break;
                case R.id.s8:
                    maxQpValue = 4 * Integer.parseInt(creditSpinner8.getSelectedItem().toString());
                    gradeSpinner8.setEnabled(true);
                    qpEdit8.setFilters(new InputFilter[]{new RangeInputFilter("0", String.valueOf(maxQpValue))});
                    break;
                // Grade spinners only cache the numeric grade point; the GPA is not recomputed
                // until a button is pressed.
                case R.id.g1:
                    gradePoint1 = gradePointOf(gradeSpinner1.getSelectedItem().toString());
                    break;
                case R.id.g2:
                    gradePoint2 = gradePointOf(gradeSpinner2.getSelectedItem().toString());
                    break;
                case R.id.g3:
                    gradePoint3 = gradePointOf(gradeSpinner3.getSelectedItem().toString());
                    break;
                case R.id.g4:
                    gradePoint4 = gradePointOf(gradeSpinner4.getSelectedItem().toString());
                    break;
                case R.id.g5:
                    gradePoint5 = gradePointOf(gradeSpinner5.getSelectedItem().toString());
                    break;
                case R.id.g6:
                    gradePoint6 = gradePointOf(gradeSpinner6.getSelectedItem().toString());
                    break;
                case R.id.g7:
                    gradePoint7 = gradePointOf(gradeSpinner7.getSelectedItem().toString());
                    break;
                case R.id.g8:
                    gradePoint8 = gradePointOf(gradeSpinner8.getSelectedItem().toString());
                    break;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
    };

    /**
     * Weighted average: the sum of credit times grade point over total credits. Example: 3 credits
     * of A (4.0) and 3 of B+ (3.33) give 21.99 / 6 = 3.665. When both sums are 0 the division
     * gives NaN, which callers map to 0.
     */
    private Double gpaFromGrades() {
        Double tqp, tcrd;

        tqp = this.totalQualityPoints();
        tcrd = this.totalCredits();

        return tqp / tcrd;
    }

    /**
     * Parses each credit spinner's selected text into creditValue1..8; totalCredits and
     * totalQualityPoints both call it first, so neither works from old selections.
     */
    private void readCreditValues() {
        // Get values from spinners
        creditValue1 = Double.parseDouble(creditSpinner1.getSelectedItem().toString());
        creditValue2 = Double.parseDouble(creditSpinner2.getSelectedItem().toString());
        creditValue3 = Double.parseDouble(creditSpinner3.getSelectedItem().toString());
        creditValue4 = Double.parseDouble(creditSpinner4.getSelectedItem().toString());
        creditValue5 = Double.parseDouble(creditSpinner5.getSelectedItem().toString());
        creditValue6 = Double.parseDouble(creditSpinner6.getSelectedItem().toString());
        creditValue7 = Double.parseDouble(creditSpinner7.getSelectedItem().toString());
        creditValue8 = Double.parseDouble(creditSpinner8.getSelectedItem().toString());
    }

    /**
     * Sums the eight credits after refreshing them, e.g. 3 + 3 + 0 × 6 = 6.0.
     */
    private Double totalCredits() {
        Double sum;

        readCreditValues();
        sum = creditValue1 + creditValue2 + creditValue3 + creditValue4 + creditValue5
                + creditValue6 + creditValue7 + creditValue8;

        return sum;
    }

    /**
     * Each row adds its credits times the grade point cached by the grade spinner listener, so the
     * result depends on each gradePointN having been set there.
     */
    private Double totalQualityPoints() {
        Double sum;

        readCreditValues();
        sum = creditValue1 * gradePoint1 + creditValue2 * gradePoint2 + creditValue3 * gradePoint3
                + creditValue4 * gradePoint4 + creditValue5 * gradePoint5 + creditValue6 * gradePoint6
                + creditValue7 * gradePoint7 + creditValue8 * gradePoint8;

        return sum;
    }

    /**
     * Computes with the current mode and shows the result. It stores the result only when
     * userName is non-empty and that (semester, name) pair is not stored yet.
     */
    private void saveSemester() {
        Double gpaValue;

        // Uses the same mode choice as the calculate button, so the saved value matches what would
        // be displayed.
        if (gradeMode)
            gpaValue = this.gpaFromGrades();
        else
            gpaValue = this.gpaFromQualityPoints();

        // NaN, from both totals being 0, is stored as 0.0 rather than as the text "NaN".
        if (gpaValue.isNaN())
            gpaValue = 0.0;

        String formattedGpaValue = decimalFormat.format(gpaValue);
        gpaText.setText(formattedGpaValue);
        cgpaText.setText(formattedGpaValue);

        // The stored GPA and CGPA are read back from the views, so they carry the three-decimal
        // text such as "3.665"; credits are stored as Double text such as "6.0".
        String semester = semesterSpinner.getSelectedItem().toString();
        String gpaText = this.gpaText.getText().toString();
        String cgpaText = this.cgpaText.getText().toString();
        // totalCredits re-reads the spinners; this has to happen before resetForm, which moves
        // every spinner back to its first entry.
        String decCredits = totalCredits().toString();

        // An empty user name skips storage entirely, although the result is still shown.
        if (!userName.isEmpty()) {
            // A duplicate (semester, user) pair is refused with a toast, and the form keeps its
            // values so the user can pick another semester.
            if (!semesterStore.semesterExists(semester, userName)) {
                semesterStore.insertSemester(
                        semester,
                        gpaText,
                        cgpaText,
                        decCredits,
                        userName);
                Toast.makeText(getContext(), "Data saved", Toast.LENGTH_SHORT).show();
                // The form is cleared only after a successful insert.
                resetForm();
            }
            else
                Toast.makeText(getContext(), "Semester already saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns every row to its starting state: quality-point fields show "0", spinners select
     * their first entry, grade spinners stay disabled until a credit is chosen again, and both
     * result views read "0.0".
     */
    private void resetForm() {
        List<Spinner> allSpinnersFields = Arrays.asList(creditSpinner1, creditSpinner2, creditSpinner3, creditSpinner4, creditSpinner5, creditSpinner6, creditSpinner7, creditSpinner8,
                gradeSpinner1, gradeSpinner2, gradeSpinner3, gradeSpinner4, gradeSpinner5, gradeSpinner6, gradeSpinner7, gradeSpinner8);
        List<Spinner> grdSpinnerFields = Arrays.asList(gradeSpinner1, gradeSpinner2, gradeSpinner3, gradeSpinner4, gradeSpinner5, gradeSpinner6, gradeSpinner7, gradeSpinner8);
        List<EditText> textFields = Arrays.asList(qpEdit1, qpEdit2, qpEdit3, qpEdit4, qpEdit5, qpEdit6, qpEdit7, qpEdit8);
        List<Double> allDataFields = Arrays.asList(creditValue1, creditValue2, creditValue3, creditValue4, creditValue5, creditValue6, creditValue7, creditValue8,
        qpValue1, qpValue2, qpValue3, qpValue4, qpValue5, qpValue6, qpValue7, qpValue8,
        gradePoint1, gradePoint2, gradePoint3, gradePoint4, gradePoint5, gradePoint6, gradePoint7, gradePoint8);

        for (int i = 0; i < allDataFields.size(); i++) {
            allDataFields.set(i, 0.0);
        }
        for (int i = 0; i < textFields.size(); i++) {
            textFields.get(i).setText("0");
        }
        for (int i = 0; i < allSpinnersFields.size(); i++) {
            allSpinnersFields.get(i).setSelection(0);
        }
        for (int i = 0; i < grdSpinnerFields.size(); i++) {
            grdSpinnerFields.get(i).setEnabled(false);
        }
        cgpaText.setText("0.0");
        gpaText.setText("0.0");
        // Selecting index 0 runs the semester listener, which moves past every semester already
        // saved, including the one just stored.
        semesterSpinner.setSelection(0);
    }

    /**
     * Binds the views in order: arguments first, then inputs, listeners, the semester spinner,
     * result views, buttons and finally the visibility that depends on the mode. The listener
     * bodies use fields such as gpaText and decimalFormat that are assigned further down in this
     * method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read first because userName is checked below and used by the save
        // path.
        if (getArguments() != null) {
            qpMode = getArguments().getBoolean(ARG_QP_MODE);
            userName = getArguments().getString(ARG_USER_NAME);
        }

        View rootView = inflater.inflate(R.layout.fragment_gpa, container, false);
        activity = getActivity();
        context = container.getContext();
        // One DatabaseHelper per view creation, shared by the semester spinner listener and
        // saveSemester.
        semesterStore = new DatabaseHelper(getContext());
        // Initialize spinners
        creditSpinner1 = rootView.findViewById(R.id.s1);
        creditSpinner2 = rootView.findViewById(R.id.s2);
        creditSpinner3 = rootView.findViewById(R.id.s3);
        creditSpinner4 = rootView.findViewById(R.id.s4);
        creditSpinner5 = rootView.findViewById(R.id.s5);
        creditSpinner6 = rootView.findViewById(R.id.s6);
        creditSpinner7 = rootView.findViewById(R.id.s7);
        creditSpinner8 = rootView.findViewById(R.id.s8);

        gradeSpinner1 = rootView.findViewById(R.id.g1);
        gradeSpinner2 = rootView.findViewById(R.id.g2);
        gradeSpinner3 = rootView.findViewById(R.id.g3);
        gradeSpinner4 = rootView.findViewById(R.id.g4);
        gradeSpinner5 = rootView.findViewById(R.id.g5);
        gradeSpinner6 = rootView.findViewById(R.id.g6);
        gradeSpinner7 = rootView.findViewById(R.id.g7);
        gradeSpinner8 = rootView.findViewById(R.id.g8);

        // Initialize quality points EditTexts
        qpEdit1 = rootView.findViewById(R.id.qp1);
        qpEdit2 = rootView.findViewById(R.id.qp2);
        qpEdit3 = rootView.findViewById(R.id.qp3);
        qpEdit4 = rootView.findViewById(R.id.qp4);
        qpEdit5 = rootView.findViewById(R.id.qp5);
        qpEdit6 = rootView.findViewById(R.id.qp6);
        qpEdit7 = rootView.findViewById(R.id.qp7);
        qpEdit8 = rootView.findViewById(R.id.qp8);

        // Initialize TextViews
        creditsText = rootView.findViewById(R.id.txtcrds);
        gradesText = rootView.findViewById(R.id.txtgrds);
        qpsText = rootView.findViewById(R.id.txtqps);
        // An empty user name closes the hosting activity; saveSemester would never store
        // anything without a name.
        if (userName.isEmpty()) {
            activity.finish();
        }

        // Set Focus Listener
        qpEdit1.setOnFocusChangeListener(focusListener);
        qpEdit2.setOnFocusChangeListener(focusListener);
        qpEdit3.setOnFocusChangeListener(focusListener);
        qpEdit4.setOnFocusChangeListener(focusListener);
        qpEdit5.setOnFocusChangeListener(focusListener);
        qpEdit6.setOnFocusChangeListener(focusListener);
        qpEdit7.setOnFocusChangeListener(focusListener);
        qpEdit8.setOnFocusChangeListener(focusListener);

        // SET SELECTED LISTENERS
        creditSpinner1.setOnItemSelectedListener(itemSelectedListener);
        creditSpinner2.setOnItemSelectedListener(itemSelectedListener);
        creditSpinner3.setOnItemSelectedListener(itemSelectedListener);
        creditSpinner4.setOnItemSelectedListener(itemSelectedListener);
        creditSpinner5.setOnItemSelectedListener(itemSelectedListener);
        creditSpinner6.setOnItemSelectedListener(itemSelectedListener);
        creditSpinner7.setOnItemSelectedListener(itemSelectedListener);
        creditSpinner8.setOnItemSelectedListener(itemSelectedListener);

        gradeSpinner1.setOnItemSelectedListener(itemSelectedListener);
        gradeSpinner2.setOnItemSelectedListener(itemSelectedListener);
        gradeSpinner3.setOnItemSelectedListener(itemSelectedListener);
        gradeSpinner4.setOnItemSelectedListener(itemSelectedListener);
        gradeSpinner5.setOnItemSelectedListener(itemSelectedListener);
        gradeSpinner6.setOnItemSelectedListener(itemSelectedListener);
        gradeSpinner7.setOnItemSelectedListener(itemSelectedListener);
        gradeSpinner8.setOnItemSelectedListener(itemSelectedListener);

        // SET SEMESTER SPINNER
        semesterSpinner = rootView.findViewById(R.id.semname);
        semesterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skip to the next semester when the selected one is already saved; the last one
                // has no next and stays selected.
                if (i + 1 < adapterView.getCount() && semesterStore.semesterExists(semesterSpinner.getSelectedItem().toString(), userName)) {
                    semesterSpinner.setSelection(i + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        // Starts at the first semester so the skip logic above can move on to the first unsaved
        // one.
        semesterSpinner.setSelection(0);

        // Initialize result TextViews
        gpaText = rootView.findViewById(R.id.gpa);
        cgpaText = rootView.findViewById(R.id.cgpa);

        // Containers
        gradesContainer = rootView.findViewById(R.id.grades_container);
        qpContainer = rootView.findViewById(R.id.qp_container);

        // The pattern "0.000" always prints three decimals and a leading digit, so 3.5 becomes
        // "3.500".
        decimalFormat = new DecimalFormat("0.000");    // GPA float format

        // Calculate Button and Listener
        Button calcButton = rootView.findViewById(R.id.btn_calc);
        Button saveButton = rootView.findViewById(R.id.btnsave);
        calcButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts at 0.0 so that, if no calculation runs, the display still shows 0.000.
                Double gpa = 0.0;

                if (!gradeMode) {
                    // fillBlankQpFields writes "0" into blank fields and returns false, so the
                    // quality-point path always goes on with parseable input.
                    if (!fillBlankQpFields())
                        gpa = gpaFromQualityPoints();
                }
                else
                    gpa = gpaFromGrades();

                // Display Values
                displayResult(gpa);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank quality-point fields are filled before saving even in grade mode; saving
                // also needs a user name, a bound semester spinner and a non-empty semester label.
                if (!fillBlankQpFields() && userName != null && semesterSpinner != null) {
                    if (!semesterSpinner.getSelectedItem().toString().isEmpty()) {
                        saveSemester();
                    }
                }
            }
        });

        // Only one of the two input sections is visible at a time; gradeMode drives both the
        // calculate button and saveSemester.
        if (this.qpMode) {
            gradeMode = false;
            gradesText.setVisibility(View.GONE);
            gradesContainer.setVisibility(View.GONE);
            qpContainer.setVisibility(View.VISIBLE);
            qpsText.setVisibility(View.VISIBLE);
        }
        else {
            gradeMode = true;
            gradesText.setVisibility(View.VISIBLE);
            qpsText.setVisibility(View.GONE);
            qpContainer.setVisibility(View.GONE);
            gradesContainer.setVisibility(View.VISIBLE);
            // Grade spinners start disabled; picking a credit enables them row by row.
            disableGradeSpinners();
        }
        // Runs in both modes so every spinner starts on its first entry and every grade spinner is
        // disabled.
        resetSpinners();
        return rootView;
    }

    /**
     * NaN from a division with zero credits is shown as 0.000, and both result views get the same
     * text.
     */
    void displayResult(Double gpa) {
        if (gpa.isNaN())
            gpa = 0.0;
        String roundedGpa = decimalFormat.format(gpa);
        cgpaText.setText(roundedGpa);
        gpaText.setText(roundedGpa);
    }

    /**
     * Called in grade mode during view creation; resetSpinners and resetForm disable the same
     * eight spinners again.
     */
    void disableGradeSpinners() {
        gradeSpinner1.setEnabled(false);
        gradeSpinner2.setEnabled(false);
        gradeSpinner3.setEnabled(false);
        gradeSpinner4.setEnabled(false);
        gradeSpinner5.setEnabled(false);
        gradeSpinner6.setEnabled(false);
        gradeSpinner7.setEnabled(false);
        gradeSpinner8.setEnabled(false);
    }

    /**
     * Selects the first item of all sixteen row spinners and then disables the eight grade
     * spinners.
     */
    void resetSpinners() {
        List<Spinner> allSpinners, gradeSpinners;
        allSpinners = Arrays.asList(creditSpinner1, creditSpinner2, creditSpinner3, creditSpinner4,
                creditSpinner5, creditSpinner6, creditSpinner7, creditSpinner8,
                gradeSpinner1, gradeSpinner2, gradeSpinner3, gradeSpinner4,
                gradeSpinner5, gradeSpinner6, gradeSpinner7, gradeSpinner8);

        gradeSpinners = Arrays.asList(gradeSpinner1, gradeSpinner2, gradeSpinner3, gradeSpinner4,
                gradeSpinner5, gradeSpinner6, gradeSpinner7, gradeSpinner8);

        for (int i = 0; i < allSpinners.size(); i++) {
            allSpinners.get(i).setSelection(0);
        }

        for (int i = 0; i < gradeSpinners.size(); i++) {
            gradeSpinners.get(i).setEnabled(false);
        }
    }

    /**
     * Writes "0" into any empty quality-point field so later Double.parseDouble calls get a
     * number. It returns false in every case, so callers that test the result always go on.
     */
    boolean fillBlankQpFields() {
        List<EditText> qpFields;
        EditText current;

        qpFields = Arrays.asList(qpEdit1, qpEdit2, qpEdit3, qpEdit4, qpEdit5, qpEdit6, qpEdit7, qpEdit8);

        for (int i = 0; i < qpFields.size(); i++) {
            current = qpFields.get(i);
            String qpS = current.getText().toString();

            if (qpS.equals("") || qpS.isEmpty())
                current.setText("0");
        }

        return false;
    }

    /**
     * Maps a letter grade to points on a four-point scale, and A+ gets the same 4.0 as A. F and
     * any label not listed return 0.0, so "B-" gives 2.67 and an unknown string gives 0.0.
     */
    Double gradePointOf(String grade) {
        Double result = 0.0;
        switch (grade) {
            case "A+":
            case "A":
                result = 4.0;
                break;
            case "A-":
                result = 3.67;
                break;
            case "B+":
                result = 3.33;
                break;
            case "B":
                result = 3.0;
                break;
            case "B-":
                result = 2.67;
                break;
            case "C+":
                result = 2.33;
                break;
            case "C":
                result = 2.0;
                break;
            case "C-":
                result = 1.7;
                break;
            case "D+":
                result = 1.3;
                break;
            case "D":
                result = 1.0;
                break;
            case "F":
                break;
        }

        return result;
    }
}
