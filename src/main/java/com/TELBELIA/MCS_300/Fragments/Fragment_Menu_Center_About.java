/*
 * Builds the about screen: a shop button opens a website chosen by the device language, a problem
 * button offers email apps for writing to support, and a text line shows a version label with the
 * build date from BuildConfig.TIMESTAMP written as day, month name and year. Both click handlers
 * catch any failure of startActivity, so a missing browser or mail app leaves the click without
 * effect.
 */
package com.TELBELIA.MCS_300.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TELBELIA.MCS_300.BuildConfig;
import com.TELBELIA.MCS_300.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.TELBELIA.MCS_300.Activities.Activity_Fragments.*;

public class Fragment_Menu_Center_About extends com.TELBELIA.MCS_300.Libraries.Fragment {

    @Override
    public void Fragment() {

        Log.d("mcs300", "Menu_Center_About - Fragment");

        CreateFragment(R.layout.fragment_menu_center_about, Activity_, LayoutFragment_Menu_Center_About);

        Button Button_About_Shop = (Button) LayoutFragment_Menu_Center_About.findViewById(R.id.Button_About_Shop);
        Button_About_Shop.setOnClickListener(new View.OnClickListener() {
            // Uri_ lives on the listener and is reassigned on every click before use.
            Uri Uri_;

            @Override
            public void onClick(View v) {

                Locale locale = Resources_.getConfiguration().locale;
                Log.d("mcs300", "locale " + locale);

                // Only the language code is compared: any Russian locale gets the first site,
                // every other language the second.
                if (locale.getLanguage().equals("ru")) {
                    Uri_ = Uri.parse("http://www.shop-ru.example");
                }
                else {
                    Uri_ = Uri.parse("http://www.shop-de.example");
                }

                // Открываем сайт

                Intent Intent_ = new Intent(Intent.ACTION_VIEW, Uri_);
                // The catch takes any Exception, not only the case of no matching activity, and
                // drops it without logging.
                try {
                    Context_.startActivity(Intent_);

                } catch (Exception ActivityNotFoundException_) {
                    // Не обрабатываем
                }
            }
        });

        Button Button_About_Problem = (Button) LayoutFragment_Menu_Center_About.findViewById(R.id.Button_About_Problem);
        Button_About_Problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:support@vendor.example"));
                try {
                    Context_.startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        TextView TextView_About_Date = (TextView) LayoutFragment_Menu_Center_About.findViewById(R.id.TextView_About_Date);

        // Проверка данных

        Date Date = new Date(BuildConfig.TIMESTAMP);

        // These formatters use the device's default locale and time zone, so near midnight the
        // shown day can differ between devices.
        SimpleDateFormat DateDay = new SimpleDateFormat("dd");
        SimpleDateFormat DateMonth = new SimpleDateFormat("MM");
        SimpleDateFormat DateYear = new SimpleDateFormat("yyyy");

        String Day = DateDay.format(Date);
        String Month = DateMonth.format(Date);
        String Year = DateYear.format(Date);

        //Проверка данных - окончена

        //Передача данных

        String String_TextView_About_Date;
        String String_AboutVersion = Resources_.getString(R.string.AboutVersion);

        String[] String_Mounths = Resources_.getStringArray(R.array.AboutMounths);

        //Перевод номера месяца в название

        for (int i = 1; i <= 12; i++) {
            String String_Mounth = String.valueOf(i);

            if (String_Mounth.length() == 1) {
                String_Mounth = "0" + String_Mounth;
            }
            if (String_Mounth.equals(Month)) {
                Month = String_Mounths[i - 1];
            }
        }

        String_TextView_About_Date =  String_AboutVersion + " . " + Day + " " + Month + " " + Year + ".";

        TextView_About_Date.setText(String_TextView_About_Date);
    }
}
