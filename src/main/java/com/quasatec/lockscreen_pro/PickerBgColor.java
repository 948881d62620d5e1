/*
 * Lets the user choose five colors and a direction for a gradient background, previews the result
 * and stores the choice in shared preferences. onCreate binds five color swatches and a preview
 * view, gives each swatch a click handler that opens PickerColor for a result, fills the direction
 * spinner, then loads the saved values. Each returned color replaces the matching field, and
 * loadBackground redraws the preview and swatches. All values are written back when the activity
 * is destroyed.
 */
package com.quasatec.lockscreen_pro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class PickerBgColor extends Activity {

    private Spinner spinnerAngle;

    private View imageBgV01;
    private View imageBgV02_1;
    private View imageBgV02_2;
    private View imageBgV02_3;
    private View imageBgV03;
    private View imgSampleLook;

    /**
     * Colors are held as hex digits without the leading '#', for example "00ffff". loadBackground
     * adds the '#' before parsing them.
     */
    private String bgColorStart;
    private String bgColorMid_1;
    private String bgColorMid_2;
    private String bgColorMid_3;
    private String bgColorEnd;

    /**
     * Only saveSettings assigns and uses this editor.
     */
    private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_bg_color);

        imageBgV01 = findViewById(R.id.lyt_color_picker_bg01);
       	imageBgV02_1 = findViewById(R.id.lyt_color_picker_bg02_1);
        imageBgV02_2 = findViewById(R.id.lyt_color_picker_bg02_2);
        imageBgV02_3 = findViewById(R.id.lyt_color_picker_bg02_3);
        imageBgV03 = findViewById(R.id.lyt_color_picker_bg03);

        imgSampleLook = findViewById(R.id.lyt_sampleBgLook);
        
        buttonBgImageV01();
        buttonBgImageV02_1();
        buttonBgImageV02_2();
        buttonBgImageV02_3();
        buttonBgImageV03();
        // addItemsOnSpinner must run before loadSettings, because loadSettings calls setSelection
        // on spinnerAngle, which is null until the spinner is bound. Nothing here calls
        // loadBackground directly; the preview is drawn when the spinner listener reports a
        // selection.
        addItemsOnSpinner();
        loadSettings();
	}

    public void addItemsOnSpinner() {
        spinnerAngle = (Spinner)findViewById(R.id.spin_bgAngle);
        List<String> listAngle = new ArrayList<String>();
        // The order of these entries is the spinner position that angle() maps to an orientation:
        // 0 top-bottom, 1 TL_BR, 2 left-right, 3 BL_TR.
        listAngle.add(getString(R.string.t_b));
        listAngle.add(getString(R.string.tl_br));
        listAngle.add(getString(R.string.l_r));
        listAngle.add(getString(R.string.bl_tr));
        ArrayAdapter<String> dataAdapterAngle = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listAngle);
        dataAdapterAngle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAngle.setAdapter(dataAdapterAngle);
        spinnerAngle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Every direction change redraws the preview, which reads the new position back
            // through getSelectedItemPosition.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                loadBackground();
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    @Override
    protected void onDestroy() {
        // Settings are saved only here, so the colors and direction persist once the activity is
        // torn down.
        saveSettings();
        super.onDestroy();
    }

    @Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// A cancelled picker leaves every color unchanged and skips the redraw.
			if (resultCode == Activity.RESULT_OK)
			{
				// request codes match the "Number" extra sent to PickerColor
				switch (requestCode)
				{
                    case 2:
                        // The extra's key differs per request code, and each fallback matches the
                        // default in loadSettings.
                        bgColorStart = data.getExtras().getString("bgColorStart", "00ffff");
                        break;
                    case 31:
                        bgColorMid_1 = data.getExtras().getString("bgColorMid_1", "00ffff");
                        break;
                    case 32:
                        bgColorMid_2 = data.getExtras().getString("bgColorMid_2", "ffffff");
                        break;
                    case 33:
                        bgColorMid_3 = data.getExtras().getString("bgColorMid_3", "0099cc");
                        break;
                    case 4:
                        bgColorEnd = data.getExtras().getString("bgColorEnd", "0099cc");
                        break;
                }
                loadBackground();
			}
		}
		catch (Exception e)
		{
			// A missing extras bundle or a color string that Color.parseColor rejects in
			// loadBackground ends up here and is only printed.
			e.printStackTrace();
		}
	}

    private void loadBackground() {
        // The five colors are spread evenly from start to end along the chosen orientation. For
        // example, position 2 gives LEFT_RIGHT, so the start color sits at the left edge and
        // "0099cc" becomes "#0099cc" for parsing.
        GradientDrawable gd = new GradientDrawable(angle(spinnerAngle.getSelectedItemPosition()),
                new int[] {Color.parseColor("#" + bgColorStart),
                        Color.parseColor("#" + bgColorMid_1),
                        Color.parseColor("#" + bgColorMid_2),
                        Color.parseColor("#" + bgColorMid_3),
                        Color.parseColor("#" + bgColorEnd)});
        setIconBackground(imgSampleLook, gd);
        // Each swatch shows its own single color, so the user can see which stop a click will
        // change.
        imageBgV01.setBackgroundColor(Color.parseColor("#" + bgColorStart));
        imageBgV02_1.setBackgroundColor(Color.parseColor("#" + bgColorMid_1));
        imageBgV02_2.setBackgroundColor(Color.parseColor("#" + bgColorMid_2));
        imageBgV02_3.setBackgroundColor(Color.parseColor("#" + bgColorMid_3));
        imageBgV03.setBackgroundColor(Color.parseColor("#" + bgColorEnd));
    }
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	private void setIconBackground(View v, GradientDrawable d) {
		// setBackground exists from API 16 (JELLY_BEAN); older releases need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			v.setBackground(d);
		else
			v.setBackgroundDrawable(d);
	}

    /**
     * Any position other than 0 to 3, such as -1 when nothing is selected, leaves ag null.
     */
    private GradientDrawable.Orientation angle(int no){
        GradientDrawable.Orientation ag = null;
        switch(no){
            case 0:
                ag = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 1:
                ag = GradientDrawable.Orientation.TL_BR;
                break;
            case 2:
                ag = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case 3:
                ag = GradientDrawable.Orientation.BL_TR;
                break;
        }
        return ag;
    }

    private void loadSettings()
    {
        // The same preference file name and keys are used by saveSettings. With nothing saved, the
        // direction is top-bottom, start and first mid are "00ffff", the second mid is "ffffff",
        // and the third mid and end are "0099cc".
        SharedPreferences prefs = this.getSharedPreferences( "com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
        spinnerAngle.setSelection(prefs.getInt("spinnerAngle", 0));
        bgColorStart = prefs.getString("bgColorStart", "00ffff");
        bgColorMid_1 = prefs.getString("bgColorMid_1", "00ffff");
        bgColorMid_2 = prefs.getString("bgColorMid_2", "ffffff");
        bgColorMid_3 = prefs.getString("bgColorMid_3", "0099cc");
        bgColorEnd = prefs.getString("bgColorEnd", "0099cc");

    }

    private void saveSettings()
    {
        // commit writes synchronously; its boolean result is ignored.
        editor = this.getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE).edit();
        editor.putInt("spinnerAngle", spinnerAngle.getSelectedItemPosition());
        editor.putString("bgColorStart", bgColorStart);
        editor.putString("bgColorMid_1", bgColorMid_1);
        editor.putString("bgColorMid_2", bgColorMid_2);
        editor.putString("bgColorMid_3", bgColorMid_3);
        editor.putString("bgColorEnd", bgColorEnd);
        editor.commit();
    }

	private void buttonBgImageV01()
	{
		// The "Number" extra equals the request code (2 for the start color), so PickerColor and
		// onActivityResult agree on which field to update. FLAG_ACTIVITY_NO_HISTORY keeps the
		// picker off the back stack once the user leaves it.
		imageBgV01.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(PickerBgColor.this, PickerColor.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.putExtra("Number", 2);
				startActivityForResult(i, 2);
			}
		});
	}
    /**
     * Request code 31 selects bgColorMid_1.
     */
    private void buttonBgImageV02_1()
    {
        imageBgV02_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(PickerBgColor.this, PickerColor.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("Number", 31);
                startActivityForResult(i, 31);
            }
        });
    }
    /**
     * Request code 32 selects bgColorMid_2.
     */
    private void buttonBgImageV02_2()
    {
        imageBgV02_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(PickerBgColor.this, PickerColor.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("Number", 32);
                startActivityForResult(i, 32);
            }
        });
    }
    /**
     * Request code 33 selects bgColorMid_3.
     */
    private void buttonBgImageV02_3()
    {
        imageBgV02_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(PickerBgColor.this, PickerColor.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("Number", 33);
                startActivityForResult(i, 33);
            }
        });
    }
    /**
     * Request code 4 selects bgColorEnd.
     */
    private void buttonBgImageV03()
    {
        imageBgV03.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(PickerBgColor.this, PickerColor.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("Number", 4);
                startActivityForResult(i, 4);
            }
        });
    }



}
