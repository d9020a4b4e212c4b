package com.mibetec.popUp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the complaint types of the category in extra "CatagoryId" (control row 3). A pick returns
 * "typeName" and "typeId"; the cross closes it with no pick.
 */
public class TypePopupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_popup);

        String catagoryId = getIntent().getStringExtra("CatagoryId");
        final List<String> typeNames = new ArrayList<>();
        final List<String> typeIds = new ArrayList<>();
        try {
            JSONArray types = new JSONArray(new DatabaseHandler(this).getAllContollData("3").get(0).getDataValue());
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                if (type.getString("CAT_ID").equals(catagoryId)) {
                    typeNames.add(type.getString("Name"));
                    typeIds.add(type.getString("ID"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ListView typeList = (ListView) findViewById(R.id.typeList);
        typeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, typeNames));
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("typeName", typeNames.get(position));
                result.putExtra("typeId", typeIds.get(position));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_type_popup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.crossicon) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
