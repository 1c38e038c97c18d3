/*
 * Edits a text description and hands it back to the caller. The "description" extra, if present,
 * fills the field with the cursor at its end. Save shows a toast and returns the edited text under
 * the same key with RESULT_OK, then finishes. The keyboard is hidden whenever the field loses
 * focus.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class EditDescriptionActivity extends BaseActivity implements View.OnClickListener{

    private EditText descriptionEditText;
    private Button saveButton;
    private TextInputLayout inputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_edit_description);
        showTopBarTitle("Edit your description");

        saveButton = (Button) findViewById(R.id.edit_description_save);
        saveButton.setOnClickListener(this);

        descriptionEditText = (EditText) findViewById(R.id.edit_description_edit_text);

        inputLayout = (TextInputLayout) findViewById(R.id.input_layout);

        descriptionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard only on focus loss, so it stays up while the field is being
                // edited.
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle!= null){
            String description = bundle.getString("description");
            descriptionEditText.setText(description);
            // Puts the cursor after the last character; an empty or absent description gives
            // position 0.
            descriptionEditText.setSelection(descriptionEditText.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == saveButton.getId()){
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
            // Reuses the launching intent, so any other extras it carried go back with the result
            // along with the new description.
            Intent returnIntent = getIntent();
            returnIntent.putExtra("description", descriptionEditText.getText().toString());
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        }
    }

    /**
     * Closes the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
