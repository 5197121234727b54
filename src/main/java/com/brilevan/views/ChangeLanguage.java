/*
 * Lists the languages from the cached settings JSON in two groups, regional (segment 0) and
 * international (segment 1), and lets the user pick one. Each segment click calls
 * updateLanguageList, which builds a new list and adapter and fills them from the "languages"
 * array. A tap on a row saves the language id and name in the ConstantsClass statics and in Prefs,
 * and sets langChangeStatus. HomeActivity is then started after a 700 ms delay.
 */
package com.brilevan.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import co.ceryle.segmentedbutton.SegmentedButton;
import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.brilevan.R;
import com.brilevan.Utils.ConstantsClass;
import com.brilevan.Utils.Prefs;
import com.brilevan.adapters.LanguageAdapter;
import com.brilevan.dataModels.LanguageDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLanguage extends AppCompatActivity {

    private static final String TAG = "ChangeLanguage";
    /**
     * Static, and replaced with a new instance on every updateLanguageList call.
     */
    private static LanguageAdapter languageAdapter;
    ListView languageList;
    private ArrayList<LanguageDataModel> languageArrayList;
    private ArrayList<String> languageIdArrayList;
    JSONArray languagesArray;
    private SegmentedButtonGroup segmentGroup;
    SegmentedButton regionalBtn, internationalBtn;
    // Initialize variables
    String languageName = null;
    /**
     * Scratch values overwritten while the array is parsed, so after a rebuild they hold whatever
     * the last matching entry set.
     */
    String regional = null;
    String languageId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Choose Language");

        segmentGroup = findViewById(R.id.segmentedButtonGroup);
        regionalBtn = findViewById(R.id.regional_btn);
        internationalBtn = findViewById(R.id.international_btn);

        // Fills the list with the regional group before any segment has been clicked.
        updateLanguageList(0);

        segmentGroup.setOnClickedButtonListener(new SegmentedButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(int position) {
                Log.e("segment", "onClickedButton: button" + position);
                // Position 0 shows regional entries and 1 international ones; any other position
                // leaves the list empty, because updateLanguageList still attaches a fresh empty
                // adapter.
                updateLanguageList(position);
            }
        });
    }

    private void updateLanguageList(int position) {
        languageList = findViewById(R.id.language_list);

        // The list field is reassigned here, and the item click listener reads the field, so taps
        // always index the list currently on screen.
        languageArrayList = new ArrayList<>();
        languageAdapter = new LanguageAdapter(languageArrayList, ChangeLanguage.this);

        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The row position matches the index into languageArrayList because the adapter is
                // built over that same list.
                LanguageDataModel dataModel = languageArrayList.get(position);
                ConstantsClass.languageId = dataModel.getLanguageId();
                ConstantsClass.languageName = dataModel.getLanguageName();
                String langId = dataModel.getLanguageId();
                String langName = dataModel.getLanguageName();
                Log.e(TAG, "onItemClick: " + dataModel.getLanguageId());

                // The choice is stored both in Prefs and in the ConstantsClass statics, and
                // langChangeStatus is raised for code that checks it later.
                new Prefs(ChangeLanguage.this).setUserLanguageId(langId);
                new Prefs(ChangeLanguage.this).setUserLanguageName(langName);
                ConstantsClass.langChangeStatus = true;

                // The Handler is created on the UI thread inside the click callback, so the
                // Runnable runs there 700 ms later; this activity is not finished when
                // HomeActivity starts.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ChangeLanguage.this, HomeActivity.class);
                        startActivity(intent);
                    }
                }, 700);

            }
        });

        JSONObject jObject = new JSONObject();
        try {

            // Depends on ConstantsClass.FullSettingsResult already holding the settings response
            // when this screen opens.
            languagesArray = ConstantsClass.FullSettingsResult.getJSONArray("languages");
            Log.e("languagesArray", "languagesArray: " + languagesArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Entries are matched by string: regional "true" goes to segment 0 and "false" to segment
        // 1, so an entry with any other value appears in neither list.
        if (position == 0) {
            languageArrayList.clear();

            for (int i = 0; i < languagesArray.length(); i++) {

                try {
                    jObject = languagesArray.getJSONObject(i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    regional = jObject.getString("regional");
                    if (regional.equals("true")) {
                        languageName = jObject.getString("name");
                        languageId = jObject.getString("id");
                        Log.e("languageName", "languageName: " + languageName);
                        languageArrayList.add(new LanguageDataModel(languageName, languageId));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs once per array entry; the adapter is only attached to the ListView at the
                // end of the method.
                languageAdapter.notifyDataSetChanged();
            }

        } else if (position == 1) {
            languageArrayList.clear();

            for (int i = 0; i < languagesArray.length(); i++) {
                try {
                    jObject = languagesArray.getJSONObject(i);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (jObject.getString("regional").equals("false")) {
                        String name = jObject.getString("name");
                        languageId = jObject.getString("id");
                        Log.e("languageName", "languageName: " + name);
                        languageArrayList.add(new LanguageDataModel(name, languageId));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                languageAdapter.notifyDataSetChanged();

            }
        }

        // Attaches the adapter after the list is filled, replacing the one from the previous
        // segment.
        languageList.setAdapter(languageAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logo_menu, menu);

        return true;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave the same as the back button.
        onBackPressed();
        return true;
    }
}
