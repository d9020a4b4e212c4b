/*
 * Keeps two SQLite tables. The first holds complaint drafts, with one TEXT column per field of a
 * ComplaintData. The second holds control rows, each a JSON array stored as text under a numeric
 * id. onCreate builds both tables and fills the control table from the asset. addComplaintData,
 * the readers and deleteComplaint work on drafts, and getAllContollData reads control rows. Every
 * public method opens the database, runs its one statement and closes it again, so each cursor is
 * read to the end before the method returns.
 */
package com.mibetec.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mibetec.sqlliteModel.ComplaintData;
import com.mibetec.sqlliteModel.ControllData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Local store of complaints saved as drafts while offline, and of the control data (row 1 the
 * areas, row 2 the wards, row 3 the complaint types) loaded from the shipped data file when the
 * database is created.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "complaintManager";
    private static final String TABLE_COMPLAINT = "complaint";
    private static final String TABLE_CONTROLL = "controll_data";
    private static final String CONTROLL_DATA_FILE = "controldata.json";
    /**
     * This order is also the order of the fields array in addComplaintData and of the cursor
     * indices in readComplaints; adding, removing or moving a column means changing all three
     * together.
     */
    private static final String[] COMPLAINT_COLUMNS = {"reopen", "applicant_name", "phone_no",
            "copm_ward_id", "catagory_id", "comp_area_id", "type_id", "landmark",
            "complaint_details", "comp_image", "lat", "longitude", "comp_citizen_id", "complaint_date"};

    private final Context context;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A plain INTEGER PRIMARY KEY numbers drafts from 1 again once the table is empty, as the
        // upload on reconnect reads them by ids 1 to count.
        db.execSQL("CREATE TABLE " + TABLE_COMPLAINT + " (id INTEGER PRIMARY KEY, "
                + TextUtils.join(" TEXT, ", COMPLAINT_COLUMNS) + " TEXT)");
        // The control table gets one row per key of the asset's JSON object.
        db.execSQL("CREATE TABLE " + TABLE_CONTROLL + " (id INTEGER PRIMARY KEY, data_value TEXT)");
        try {
            InputStream in = context.getAssets().open(CONTROLL_DATA_FILE);
            // The "\\A" delimiter makes next() return the whole stream as one string. For an asset
            // such as {"1":[...],"2":[...]}, each key becomes a row id and its array is stored
            // back as JSON text.
            JSONObject rows = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (Iterator<String> ids = rows.keys(); ids.hasNext(); ) {
                String id = ids.next();
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("data_value", rows.getJSONArray(id).toString());
                db.insert(TABLE_CONTROLL, null, values);
            }
        } catch (Exception e) {
            // Rethrowing stops creation; SQLiteOpenHelper runs onCreate inside a transaction, so
            // no tables are kept and creation is tried again on the next open.
            throw new IllegalStateException("Control data can't be loaded", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, so saved drafts are lost along with the control
        // data before onCreate rebuilds them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPLAINT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTROLL);
        onCreate(db);
    }

    public void addComplaintData(ComplaintData data) {
        // Index i here must hold the value for COMPLAINT_COLUMNS[i]; the current date goes into
        // the complaint_date column.
        String[] fields = {data.getReopen(), data.getApplicant_name(), data.getPhone_no(),
                data.getComp_ward_id(), data.getCatagory_id(), data.getComp_area_id(),
                data.getType_id(), data.getLandmark(), data.getComplaint_details(),
                data.getComp_image(), data.getLat(), data.getLongitude(),
                data.getComp_citizen_id(), data.getCurrent_date()};
        ContentValues values = new ContentValues();
        for (int i = 0; i < COMPLAINT_COLUMNS.length; i++) {
            values.put(COMPLAINT_COLUMNS[i], fields[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_COMPLAINT, null, values);
        db.close();
    }

    public int getComplaintdataCount() {
        SQLiteDatabase db = getReadableDatabase();
        // The number of stored drafts, read with a count query.
        int count = (int) DatabaseUtils.queryNumEntries(db, TABLE_COMPLAINT);
        db.close();
        return count;
    }

    /**
     * The draft with this row id as it was stored, or null when there is none.
     */
    public ComplaintData getComplaintData(String id) {
        // An id with no matching row, such as "7" when only rows 1 to 3 exist, gives an empty list
        // and so a null result.
        List<ComplaintData> list = readComplaints("id = ?", new String[]{id}, false);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every draft, oldest first. Each carries its row id in comp_citizen_id, which the draft list
     * uses to post or delete it.
     */
    public ArrayList<ComplaintData> getAllComplaintData() {
        return readComplaints(null, null, true);
    }

    private ArrayList<ComplaintData> readComplaints(String selection, String[] args, boolean rowIdAsCitizen) {
        SQLiteDatabase db = getReadableDatabase();
        // The row id is appended after the fourteen named columns, so it sits at cursor index 14,
        // while indices 0 to 13 follow COMPLAINT_COLUMNS.
        String[] columns = Arrays.copyOf(COMPLAINT_COLUMNS, COMPLAINT_COLUMNS.length + 1);
        columns[COMPLAINT_COLUMNS.length] = "id";
        Cursor cursor = db.query(TABLE_COMPLAINT, columns, selection, args, null, null, "id");
        ArrayList<ComplaintData> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ComplaintData data = new ComplaintData();
            data.setReopen(cursor.getString(0));
            data.setApplicant_name(cursor.getString(1));
            data.setPhone_no(cursor.getString(2));
            data.setComp_ward_id(cursor.getString(3));
            data.setCatagory_id(cursor.getString(4));
            data.setComp_area_id(cursor.getString(5));
            data.setType_id(cursor.getString(6));
            data.setLandmark(cursor.getString(7));
            data.setComplaint_details(cursor.getString(8));
            data.setComp_image(cursor.getString(9));
            data.setLat(cursor.getString(10));
            data.setLongitude(cursor.getString(11));
            // With rowIdAsCitizen set, the row id (index 14) takes the place of the stored citizen
            // id (index 12); a draft read by getComplaintData keeps the citizen id it was saved
            // with.
            data.setComp_citizen_id(cursor.getString(rowIdAsCitizen ? 14 : 12));
            data.setCurrent_date(cursor.getString(13));
            list.add(data);
        }
        cursor.close();
        db.close();
        return list;
    }

    public void deleteComplaint(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_COMPLAINT, "id = ?", new String[]{id});
        db.close();
    }

    /**
     * The control rows with the given comma separated ids, ordered by id.
     */
    public List<ControllData> getAllContollData(String ids) {
        // For "1,3" this builds "IN (?,?)" with the arguments "1" and "3", so the ids are bound
        // rather than pasted into the SQL. A repeated id still matches its row only once, and an
        // id with no row is simply absent from the list.
        String[] idList = ids.split(",");
        String[] marks = new String[idList.length];
        Arrays.fill(marks, "?");
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT data_value FROM " + TABLE_CONTROLL + " WHERE id IN ("
                + TextUtils.join(",", marks) + ") ORDER BY id", idList);
        List<ControllData> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new ControllData(cursor.getString(0)));
        }
        cursor.close();
        db.close();
        return list;
    }
}
