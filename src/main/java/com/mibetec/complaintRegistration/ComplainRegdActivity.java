/*
 * Runs a complaint registration form spread over three ViewFlipper pages: a category and type
 * chosen through TypePopupActivity, complaint text with an optional photo, and location details.
 * Ward and area lists come from locally stored control data as JSON arrays, and they feed a
 * spinner popup and an autocomplete field. Those pickers write the shared wordID and areaID
 * fields, which are used only when the area switch is off. On submit the form is validated and
 * combined with login profile data and GPS coordinates. It is posted through Volley when a network
 * is available, otherwise saved as a local draft.
 */
package com.mibetec.complaintRegistration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mibetec.AppServices.GPSTracker;
import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.Common.DatabaseHandler;
import com.mibetec.Common.UtilityMethods;
import com.mibetec.connection.AppController;
import com.mibetec.connection.PostJsonStringRequest;
import com.mibetec.model.LoginUserObject;
import com.mibetec.popUp.TypePopupActivity;
import com.mibetec.sqlliteModel.ComplaintData;
import com.mibetec.sqlliteModel.ControllData;
import com.joanzapata.iconify.widget.IconButton;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields that all the listeners share. catagoryID and typeID start at "0",
 * which isValid treats as unset, and encodedImage stays empty until a photo is taken or picked.
 */
public class ComplainRegdActivity extends AppCompatActivity {
	
	TextView typeText;
	EditText landmark,complnDtl;
	IconButton crossBtn, crossareaBtn,complnpost;
	AutoCompleteTextView location;
	private ViewFlipper flipper;
	TextView charLength;
	Switch areaSwitch;
	IconButton rightarrow,rightarrow1,leftarrow,leftarrow1;
	LoginUserObject objLogin;
	AppCommon common;
	/**
	 * Tag under which the registration request is added to the Volley queue.
	 */
	final String tag_json_obj = "obj_complnRegd";
	String typeName = "";
	String catagoryID = "0";
	String typeID = "0";
	/**
	 * Nothing in this class changes it, so every submission and draft carries "0" as the reopen
	 * flag.
	 */
	String reopen = "0";
	/**
	 * encodedImage holds the Base64 JPEG that is sent as "image"; an empty string means no photo
	 * is attached.
	 */
	String imgDecodableString,encodedImage = "",ba1 ;
	
	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and type-popup results
	 * apart.
	 */
	private static int RESULT_LOAD_IMG = 2;
	private static int REQUEST_CAMERA = 1;
	private static int OPEN_TYPEPOPUP = 3;
	ImageView complnImage;
	TableLayout tableView;
	TextView roundOr;

	LinearLayout areaLayout;
	int width, height;
	View layout; 
	LayoutInflater inflater;
	Spinner wordspinner,areaspinner;
	Button okBtn;
	List<ControllData> cntrlData;
	/**
	 * Ward records are matched by "Name" and "ID"; area records also carry "WARD_ID", which links
	 * each area to its ward.
	 */
	JSONArray wordDBData,areaDBData;
	ArrayList<String> wordList,areaList;
	private PopupWindow pwindo;
	/**
	 * deviceBackFlag is "popup" while the ward/area popup is open, so the back key closes the
	 * popup instead of changing pages.
	 */
	String wordID = "",areaID = "",deviceBackFlag = "";
	GPSTracker gps;
	/**
	 * Mirrors the area switch; true means the ward and area from the login profile are submitted
	 * instead of the picked ones.
	 */
	boolean areaChecked = true;
	/**
	 * Endpoint that uploadImageInBackground posts the encoded image to.
	 */
	public static String URL = "http://uploads.example/portal/web/Uploader.ashx";
	
	@Override		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_regd);

		common = new AppCommon(ComplainRegdActivity.this);
		
		
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		rightarrow = (IconButton)findViewById(R.id.rightarrow);
		rightarrow1 = (IconButton)findViewById(R.id.rightarrow1);
		leftarrow = (IconButton)findViewById(R.id.leftarrow);
		leftarrow1 = (IconButton)findViewById(R.id.leftarrow1);
		typeText = (TextView)findViewById(R.id.typeText);
		typeText.setVisibility(View.GONE);
		complnImage = (ImageView)findViewById(R.id.complnImage);
		complnImage.setVisibility(View.INVISIBLE);
		
		crossBtn = (IconButton)findViewById(R.id.crossBtn);
		crossBtn.setVisibility(View.INVISIBLE);
		
		tableView = (TableLayout)findViewById(R.id.tableView);
		roundOr = (TextView)findViewById(R.id.roundOr);
		complnDtl = (EditText)findViewById(R.id.complnDtl);
		charLength = (TextView)findViewById(R.id.charLength);
		areaSwitch = (Switch)findViewById(R.id.areaSwitch);
		areaLayout = (LinearLayout)findViewById(R.id.areaLayout);
		areaLayout.setVisibility(View.GONE);
		location =(AutoCompleteTextView)findViewById(R.id.location);
		landmark = (EditText)findViewById(R.id.landmark);
		complnpost = (IconButton)findViewById(R.id.complnpost);
		
		// Both right arrows advance one page with a slide-from-right animation; the left arrows
		// below go back one page with the opposite slide.
		rightarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flipper.setInAnimation(AppCommon.inFromRightAnimation());
				flipper.setOutAnimation(AppCommon.outToLeftAnimation());
				flipper.showNext();
				
			}
		});
		rightarrow1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flipper.setInAnimation(AppCommon.inFromRightAnimation());
				flipper.setOutAnimation(AppCommon.outToLeftAnimation());
				flipper.showNext();
				
			}
		});
		leftarrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flipper.setInAnimation(AppCommon.inFromLeftAnimation());
				flipper.setOutAnimation(AppCommon.outToRightAnimation());
				flipper.showPrevious();
				
			}
		});
		leftarrow1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flipper.setInAnimation(AppCommon.inFromLeftAnimation());
				flipper.setOutAnimation(AppCommon.outToRightAnimation());
				flipper.showPrevious();
				
			}
		});
		
		
		areaSwitch.setTextOff("No");
		areaSwitch.setTextOn("Yes");
		// The switch starts on, so the manual area section stays hidden and the profile ward/area
		// is used until the user turns it off.
		areaSwitch.setChecked(true);
		areaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				areaChecked = isChecked;
				if (isChecked)
				{
					areaLayout.setVisibility(View.GONE);	
				}
				else
				{
					areaLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// The popup content is inflated once here; initiatePopupWindow wraps this same view in a
		// new PopupWindow each time it is opened.
		inflater = (LayoutInflater) this  
				.getSystemService(LAYOUT_INFLATER_SERVICE);  
		layout = inflater.inflate(R.layout.word_area_select,  
				(ViewGroup) findViewById(R.id.popup_element));  
		wordspinner = (Spinner) layout.findViewById(R.id.wordSpnr);
		areaspinner = (Spinner)layout.findViewById(R.id.areaSpnr);
		okBtn = (Button)layout.findViewById(R.id.okBtn);
		crossareaBtn = (IconButton)layout.findViewById(R.id.crossareaBtn);
		DatabaseHandler db = new DatabaseHandler(this);
		// Entry 1 is parsed as the ward list and entry 0 as the area list; get throws
		// IndexOutOfBoundsException, which the JSONException handler does not catch, if fewer than
		// two rows come back.
		List<ControllData> cntrlData = db.getAllContollData("1,2");
		wordList = new ArrayList<String>();
		try {
			
			wordDBData = new JSONArray(cntrlData.get(1).getDataValue());
			areaDBData = new JSONArray(cntrlData.get(0).getDataValue());
			// Placeholder entry; okBtn recognises "nothing chosen" by comparing with this exact
			// text, so the two strings must change together.
			wordList.add("-- Select ward --");
			for(int i = 0 ; i < wordDBData.length(); i++)
			{
				wordList.add(wordDBData.getJSONObject(i).get("Name").toString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, wordList);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		wordspinner.setAdapter(adapter);
		wordspinner.setSelection(wordList.indexOf(0));
		wordspinner.setOnItemSelectedListener(wordClick());
		areaspinner.setOnItemSelectedListener(areaClick());
		//for location autocompletetextview
		
		ArrayList<String> autoCompleteArrList = new ArrayList<String>();
		try {
			for(int i = 0 ; i < areaDBData.length(); i++)
			{
				autoCompleteArrList.add(areaDBData.getJSONObject(i).get("Name").toString());
			}
			ArrayAdapter autoCompleteAdapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,autoCompleteArrList);
			location.setAdapter(autoCompleteAdapter);
			// With a threshold of 1, suggestions appear after the first typed character.
			location.setThreshold(1);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 
                // The match is by display name, so if two area records share a name the first one
                // wins because of the break.
                String areaName = parent.getItemAtPosition(position).toString();
                try {
                    for(int i = 0 ; i < areaDBData.length(); i++)
                    {
                    	
                    	// When nothing matches, areaID and wordID keep their previous values.
                    	if(areaName.equals(areaDBData.getJSONObject(i).get("Name").toString()))
                    	{
                    		// Picking a suggestion sets the area and its owning ward together from
                    		// the same record.
                    		areaID = areaDBData.getJSONObject(i).get("ID").toString();
                    		wordID = areaDBData.getJSONObject(i).get("WARD_ID").toString();
                    		break;
                    	}
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
		complnpost.setOnClickListener(registerComplaint());
		
		// The full screen size becomes the popup size in initiatePopupWindow, so the popup covers
		// the whole display.
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    width = display.getWidth();
	    height = display.getHeight();
	    
	    
	    // Gesture detection
		CustomGestureDetector customGestureDetector = new CustomGestureDetector();
		// The detector is fed from dispatchTouchEvent and onTouchEvent and turns horizontal flings
		// into page changes.
		mGestureDetector = new GestureDetector(this,customGestureDetector);
		
		 View.OnTouchListener mGestureListener = new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                return mGestureDetector.onTouchEvent(event);
	            }
	        };
	
		// OK checks both spinners against their placeholder texts and only then copies the area
		// name into the location field; the IDs themselves were already set by wordClick and
		// areaClick.
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceBackFlag = "";
				String wordName = wordspinner.getSelectedItem().toString();
				String areaName = areaspinner.getSelectedItem().toString();
				if (wordName.equals("-- Select ward --"))
				{
					AppCommon.showCustomToast(ComplainRegdActivity.this,"Please select ward");
				}
				else if (areaName.equals("-- Select area --"))
				{
					AppCommon.showCustomToast(ComplainRegdActivity.this, "Please select area");
				}
				else 
				{
					location.setText(areaName);
					location.setSelection(location.getText().length());
					deviceBackFlag = "";
					pwindo.dismiss();
				}
				
			}
		});
		
		// The close button dismisses the popup without changing location, wordID or areaID.
		crossareaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deviceBackFlag = "";
				pwindo.dismiss();				
			}
		});
		
		 // Login data is read once; registerComplaint takes the name, phone, citizen id and
		 // default ward/area from it.
		 objLogin = AppCommon.getLoginPrefData(this);
		 
		 gps = new GPSTracker(this);
		 // When location is unavailable only a settings alert is shown; the form can still be
		 // submitted, with empty coordinates.
		 if (!gps.canGetLocation())
		 {
			 gps.showSettingsAlert();
		 }
		
		 complnDtl.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
				        int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Shows 500 minus the current length, e.g. 120 typed characters show "380
					// characters"; it only displays the count and doesn't limit input.
					String  cnt = String.valueOf(500 - s.length());
					charLength.setText(cnt + " characters");
				}
			});
		
	}
	
	@Override
	public void onBackPressed()
	{
		// Order matters: an open popup is closed first, then pages step back 2 → 1 → 0, and only
		// page 0 leaves the activity.
		int indx = flipper.getDisplayedChild();
		if(deviceBackFlag.equals("popup"))
		{
			deviceBackFlag = "";
			pwindo.dismiss();
		}
		else if(indx == 2)
		{
			flipper.setDisplayedChild(1);
		}
		else if(indx == 1)
		{
			flipper.setDisplayedChild(0);
		}
		else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Returns the ward spinner listener, which resolves the chosen ward's ID and rebuilds the area
	 * spinner with only that ward's areas.
	 */
	public AdapterView.OnItemSelectedListener wordClick()
	{
		return new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Cleared first so that the placeholder, which matches no ward name, leaves wordID
				// empty and so no area matches below.
				wordID = "";
				String wordName = wordspinner.getSelectedItem().toString();
				try {
					
					for(int i = 0 ; i < wordDBData.length(); i++)
					{
						String wordData = wordDBData.getJSONObject(i).get("Name").toString();
						if(wordData.equals(wordName))
						{
							wordID = wordDBData.getJSONObject(i).get("ID").toString();
							break;
						}
					}
					
					// The placeholder-only adapter set here is replaced further down once the
					// matching areas have been added.
					areaList = new ArrayList<String>();
					areaList.add("-- Select area --");
					areaspinner.setAdapter(new ArrayAdapter(ComplainRegdActivity.this.getApplicationContext(),android.R.layout.simple_spinner_item, areaList));
					for(int i = 0 ; i < areaDBData.length(); i++)
					{
						// Areas are kept by string equality of WARD_ID with the ward ID, e.g. ward
						// ID "7" keeps only areas whose WARD_ID is "7".
						String areawordID = areaDBData.getJSONObject(i).get("WARD_ID").toString();
						if(areawordID.equals(wordID))
						{
							areaList.add(areaDBData.getJSONObject(i).get("Name").toString());
						}
					}
					ArrayAdapter<String> areaadapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, areaList);
					areaadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					areaspinner.setAdapter(areaadapter);
					areaspinner.setSelection(areaList.indexOf(0));
				}
				   catch (JSONException e) {
		                e.printStackTrace();
		           }
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
	}
	
	
/**
 * Returns the area spinner listener, which sets areaID from the selected name; the placeholder
 * matches no record, so areaID keeps its previous value.
 */
public AdapterView.OnItemSelectedListener areaClick()
{
	return new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
 			String areaName = areaspinner.getSelectedItem().toString();
			
				try {
					// Any exception during the lookup is swallowed, leaving areaID unchanged.
					for(int i = 0 ; i < areaDBData.length(); i++)
					{
						
						String areaData = areaDBData.getJSONObject(i).get("Name").toString();
						if(areaData.equals(areaName))
						{
							areaID = areaDBData.getJSONObject(i).get("ID").toString();
							break;
						}
					}
				} catch (Exception e) {
					
				}
		
		}


		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
}
	
	/**
	 * Returns the submit handler, which validates, gathers form, profile and GPS values, then
	 * either posts them or stores them as a draft.
	 */
	public View.OnClickListener registerComplaint() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				Log.d("atag", "ghhhj");
				if(isValid())
				{
					Log.d("atag", "111111");
					String latitude = "", longitude = "";
					String name = objLogin.getUSER_NAME();
					String mobNo = objLogin.getMOBILENO();
					String citizenid = objLogin.getCITIZEN_ID();
					String landMarkText = landmark.getText().toString();
					String complnDtlText = complnDtl.getText().toString();
					// These locals shadow the fields: switch off uses the values picked in the
					// popup or autocomplete, switch on uses the login profile's ward and area.
					String wordID = "" ,areaID = "";
					if (!areaChecked)
					{
						wordID = ComplainRegdActivity.this.wordID;
						
						areaID = ComplainRegdActivity.this.areaID;
					}
					else
					{
						wordID = objLogin.getWARD_ID();
						areaID = objLogin.getAREA_ID();		
					}

					// Coordinates stay empty strings when GPS cannot supply a location.
					if (gps.canGetLocation())
					{
						latitude = String.valueOf(gps.getLatitude());
						longitude = String.valueOf(gps.getLongitude());
					}
					
					 // Network availability alone decides between posting now and saving an
					 // offline draft.
					 if (AppCommon.isNetworkAvailability(ComplainRegdActivity.this))
					 {
						 // The dialog is hidden again in both the success and the error callback.
						 common.showDialog("Registering....");
						 Map<String, String> params = new HashMap<String, String>();
						 try{	
					     params.put("strReopenFlag",reopen);
				    	 params.put("strApplicantName",name);
				    	 params.put("strPhoneNo",mobNo);
				    	 params.put("strWardValue",wordID);
				         params.put("strCatagory",catagoryID);
				         params.put("strType",typeID);
				         params.put("strAreaValue",areaID);
				         params.put("strLandMark",landMarkText);
				         params.put("strCompDetails",complnDtlText);
				         params.put("strAddress","");
				         params.put("image",encodedImage);
				   	     params.put("strLat",latitude);
				   	     params.put("strLong",longitude);
				   	     params.put("strLastUpdateBy",citizenid);
				   	     params.put("strDeviceId", "");
				   	     params.put("strDevicePlatform", "");
				   	     params.put("strDeviceModel",  "");
				   	     params.put("strAppVersion", "");
						 }
						 catch (Exception e) {
						 }
				    	 Log.d("atag",params+ "");
				    	 String url = AppCommon.getURL()+"complainRegistration";
				    	 
				    	 PostJsonStringRequest jsonObjReq = new PostJsonStringRequest(url,
				   	        		new JSONObject(params),
				    	                new Response.Listener<String>() {
				    	            @Override
				    	            public void onResponse(String response) {
				    	            
				    					common.hideDialog();
				    					// A reply without a ticket registered nothing, so the form
				    					// keeps every entry.
				    					if (!response.contains(",")) {
				    						common.showAlert("Message","Please try after sometimes");
				    						return;
				    					}
					   	            	// On success the category, type, photo, landmark and
					   	            	// detail are reset; the location field and the area switch
					   	            	// keep their values.
					   	            	catagoryID = "0";
						 			    typeID = "0";
						 			    typeText.setVisibility(View.GONE);
						 			    encodedImage = "";
						 			    crossBtn.setVisibility(View.INVISIBLE);
						 			    complnImage.setVisibility(View.INVISIBLE);
							            landmark.setText("");
							            complnDtl.setText("");
							            
							            // The ticket id is taken as the second comma-separated
							            // field of the reply.
							            String[] ticketID = response.split(",");
							            Intent intent = new Intent(ComplainRegdActivity.this,ComplaintConfirmation.class);
							            // For a reply such as "OK,12345", the split gives ["OK",
							            // "12345"] and "12345" is passed on as the ticket id.
							            intent.putExtra("ticketId", ticketID[1]);
							            startActivity(intent);

					            
				                }
				            }, new Response.ErrorListener() {
				                @Override
				                public void onErrorResponse(VolleyError error) {
				                	common.hideDialog();
				               	 common.showAlert("Message","Please try after sometimes");
				                }
				            });

				            	// 90-second timeout; a retry count of -1 leaves no retry attempts,
				            	// so each tap sends the request once.
				            	jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(90000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					            // Adding request to request queue
								AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);      

					 }
					 else
					 {
				
						// The same values are stored as a draft with today's date; the form is not
						// cleared, so the entries stay on screen.
						DatabaseHandler db = new DatabaseHandler(ComplainRegdActivity.this);
						
						Calendar c = Calendar.getInstance();
				        // The draft date is stored as day-month-year text in dd-MM-yyyy form.
				        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
				        String formattedDate = df.format(c.getTime());
				        ComplaintData comp_data = new ComplaintData();
				        comp_data.setReopen(reopen);
				        comp_data.setApplicant_name(name);
				        comp_data.setPhone_no(mobNo);
				        comp_data.setComp_ward_id(wordID);
				        comp_data.setCatagory_id(catagoryID);
				        comp_data.setType_id(typeID);
				        comp_data.setComp_area_id(areaID);
				        comp_data.setLandmark(landMarkText);
				        comp_data.setComplaint_details(complnDtlText);
				        comp_data.setComp_image(encodedImage);
						comp_data.setLat(latitude);
						comp_data.setLongitude(longitude);
						comp_data.setComp_citizen_id(citizenid);
						comp_data.setCurrent_date(formattedDate);
	
						db.addComplaintData(comp_data);
					   common.showAlert("Message","Connection is not available.Your complaint is stored in draft.");
					}

				}

				
			}

			
		};

}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported. Category, type and
	 * detail failures also switch to the page holding that field (0 or 1); landmark and location
	 * failures leave the page as it is.
	 */
	public boolean isValid()
	{
		boolean flag = false;
		String landMarkText = landmark.getText().toString();
		String complnDtlText = complnDtl.getText().toString();
		String loctn = location.getText().toString();
		if (catagoryID.equals("0") || catagoryID.equals(""))
		{
			  Toast.makeText(this, "Please select complaint catagory", Toast.LENGTH_LONG).show();
	 		  flipper.setDisplayedChild(0);
		}
		else if (typeID.equals("0") || typeID.equals(""))
		{
			Toast.makeText(this, "Please select complaint type", Toast.LENGTH_LONG).show();
	 		flipper.setDisplayedChild(0);
		}
		else if (complnDtlText.equals(""))
		{
			Toast.makeText(this, "Complaint detail can't be left blank", Toast.LENGTH_LONG).show();
			flipper.setDisplayedChild(1);
		}
		else if (landMarkText.equals(""))
		{
			Toast.makeText(this, "Landmark can't be left blank", Toast.LENGTH_LONG).show();
		}
		else if(!areaChecked && loctn.equals(""))
		{
			Toast.makeText(this, "Please enter your location.", Toast.LENGTH_LONG).show();
		}
		else
		{
			flag = true;
		}
		
		return flag;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Removes any progress dialog still showing from an unfinished request once the activity
		// is no longer visible.
		common.dismissDialog();
	}
	
	 @Override  
	 public boolean onCreateOptionsMenu(Menu menu) {  
	     // Inflate the menu; this adds items to the action bar if it is present.  
	     getMenuInflater().inflate(R.menu.menu_back, menu);  
	     return true;  
	 }  
	
	 /**
	  * The menu icon steps back through pages like the back key and finishes on page 0, but unlike
	  * onBackPressed it does not check for an open popup.
	  */
	 @Override  
	 public boolean onOptionsItemSelected(MenuItem item) { 
	     boolean flag = true; 
	     if(item.getItemId() == R.id.regdMenuIcon){
	    	 
	    	 	int indx = flipper.getDisplayedChild();
				if(indx == 2)
				{
					flipper.setDisplayedChild(1);
				}
				else if(indx == 1)
				{
					flipper.setDisplayedChild(0);
				}
				else {
					finish();
				}
			}
	     else {
				flag = super.onOptionsItemSelected(item);
	          }
	     return flag;
	 } 

	/**
	 * The category comes from the tapped view's tag and is stored before the type is picked; if
	 * the popup returns no data, the new category stays paired with the previous typeID.
	 */
	public void openPopup(View v) {
		catagoryID = v.getTag().toString();
		Intent popup = new Intent(ComplainRegdActivity.this, TypePopupActivity.class);
		popup.putExtra("CatagoryId", catagoryID); 
		startActivityForResult(popup, OPEN_TYPEPOPUP);
		overridePendingTransition(R.animator.push_up_in, R.animator.push_up_out);
	}

	public void takePhoto(View v) {

		// With no output URI, the camera returns a small bitmap in the result extras under "data",
		// which onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void pickPhoto(View v) {

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		
		photoPickerIntent.setType("image/*");
		// The gallery picker is wrapped in a chooser so the user can pick which app supplies the
		// image.
		startActivityForResult(Intent.createChooser(photoPickerIntent,
				"Select File"), RESULT_LOAD_IMG);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		try {
			if(requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null)
			{   
				ImageView imgView = (ImageView)findViewById(R.id.complnImage);
				// The camera bitmap is passed to getResizedBitmap with 500, compressed as JPEG at
				// quality 60 and Base64-encoded into encodedImage; the preview shows the
				// uncompressed bitmap.
				Bitmap picture = (Bitmap) data.getExtras().get("data");
				Bitmap resized = UtilityMethods.getResizedBitmap(picture,500);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				resized.compress(Bitmap.CompressFormat.JPEG, 60, stream);
				byte[] byteArray = stream.toByteArray();	
				encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
				imgView.setImageBitmap(picture);
				// Hides the photo buttons and the "or" label and shows the preview with its remove
				// button; closeImg reverses exactly these four changes.
				tableView.setVisibility(View.INVISIBLE);
				roundOr.setVisibility(View.INVISIBLE);
				crossBtn.setVisibility(View.VISIBLE);
				complnImage.setVisibility(View.VISIBLE);

		}
		else if(requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && data != null){
			
			ImageView imgView = (ImageView)findViewById(R.id.complnImage);
			Uri selectedImage = data.getData();
            // The picked URI is resolved to a file path through the DATA column, then the file is
            // decoded, resized and encoded the same way as a camera photo.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
 
            
            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            cursor.moveToFirst();
 
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            imgDecodableString = cursor.getString(columnIndex);
            cursor.close();
             
            Bitmap pickedImage = BitmapFactory.decodeFile(imgDecodableString);
            
           Bitmap resized = UtilityMethods.getResizedBitmap(pickedImage,500);
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resized.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byte[] byteArray = baos.toByteArray();
		    encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            // The file is decoded a second time so the preview shows the full image rather than
            // the resized one.
            imgView.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
            tableView.setVisibility(View.INVISIBLE);
            roundOr.setVisibility(View.INVISIBLE);
            crossBtn.setVisibility(View.VISIBLE);
			complnImage.setVisibility(View.VISIBLE);
			}
		else if(requestCode == OPEN_TYPEPOPUP && data != null){
			typeName = data.getStringExtra("typeName");
		    typeID = data.getStringExtra("typeId");
		    typeText.setText(typeName);
			typeText.setVisibility(View.VISIBLE);
		
		}
		else if(requestCode == OPEN_TYPEPOPUP)
		{
			Toast.makeText(this,"You haven't picked type id",Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(this,"You haven't picked Image",Toast.LENGTH_LONG).show();			
		}
		
		} catch (Exception e) {
			// A picked image that can't be read attaches nothing.
			Toast.makeText(this,"You haven't picked Image",Toast.LENGTH_LONG).show();
		}
		

		}

	/**
	 * Posts encodedImage as form data with a key made of the current time in milliseconds plus
	 * ".jpg"; failures are only logged, and the result is "Success" either way.
	 */
	private void uploadImageInBackground() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			private ProgressDialog pd = new ProgressDialog(
					ComplainRegdActivity.this);

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// It is executed before doInBackground is called
				pd.setMessage("Wait image uploading!"); // message to be shown
														// on ProgressDialog
				pd.show(); // show dialog until uploading image

			}

			// Executed on a background thread
			@Override
			protected String doInBackground(Void... params) {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("image", encodedImage));
				nameValuePairs.add(new BasicNameValuePair("key", System.currentTimeMillis() +".jpg"));
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(URL);
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					String st = EntityUtils.toString(response.getEntity());
					Log.v("log_tag", "In the try Loop" + st);
				} catch (Exception e) {
					Log.v("log_tag", "Error in http connection " + e.toString());
				}
				return "Success";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is hidden and dismissed whatever happened during the upload.
				pd.hide();
				pd.dismiss();
				// After uploading need to hide pd

			}

		};

		task.execute(null, null, null);
	}
   

	/**
	 * Drops the attached photo so the next submission sends an empty image, and restores the photo
	 * buttons.
	 */
	public void closeImg(View v)
	{
		encodedImage = "";
		imgDecodableString = "";
		tableView.setVisibility(View.VISIBLE);
		roundOr.setVisibility(View.VISIBLE);
		crossBtn.setVisibility(View.INVISIBLE);
		complnImage.setVisibility(View.INVISIBLE);
	}
	
	public void areaPopup(View v)
	{
		// The flag is set before the popup is shown so that a back press closes the popup.
		deviceBackFlag = "popup";
		initiatePopupWindow();
	}
	private void initiatePopupWindow(){

		try {
               // A new full-screen PopupWindow is built on each call around the shared layout;
               // false makes it non-focusable. Any exception is swallowed.
               pwindo = new PopupWindow(layout, width,height, false);  
              pwindo.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0); 
               
   
		} catch (Exception e) {
		}


	}
	private GestureDetector mGestureDetector;
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // Implement a touch event listener for the flipper (or the view being flipped)  
         mGestureDetector.onTouchEvent(event);  
         return super.onTouchEvent(event);
    }  
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        // Every event is dispatched to the views first and then to the detector, and the activity
        // returns the detector's result.
        super.dispatchTouchEvent(ev);    
        return mGestureDetector.onTouchEvent(ev);  
    } 
    
    // The gesture detector, which decodes what gesture is performed
    // on the screen
  
    class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {  
        // Swipe properties, you can change it to make the swipe  
        // longer or shorter and speed  
        private static final int SWIPE_MIN_DISTANCE = 120;  
        /**
         * A fling counts as a swipe only with at most 250 px of vertical travel, more than 120 px
         * of horizontal travel, and a horizontal speed above 50 px/s.
         */
        private static final int SWIPE_MAX_OFF_PATH = 250;  
        private static final int SWIPE_THRESHOLD_VELOCITY = 50;  
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
            // The page index stops swiping from wrapping: a left swipe advances only from pages 0
            // or 1, a right swipe goes back only from pages 1 or 2. For example, x going from 400
            // to 200 is a 200 px left swipe that moves page 0 to page 1.
            int indx = flipper.getDisplayedChild();
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
                return false;  
            }  
            // right to left swipe  
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
            	if(indx == 0 || indx == 1)
                {
                	flipper.setInAnimation(AppCommon.inFromRightAnimation());
    				flipper.setOutAnimation(AppCommon.outToLeftAnimation());
    				flipper.showNext();
                }
            }  
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
                if(indx == 2 || indx == 1)
                {	
                	flipper.setInAnimation(AppCommon.inFromLeftAnimation());
    				flipper.setOutAnimation(AppCommon.outToRightAnimation());
    				flipper.showPrevious();
                }
            }  
            return super.onFling(e1, e2, velocityX, velocityY); 
        }  
    } 
	
}
