/*
 * Builds CityModel objects in document order by walking the start tags of the private city file
 * with a pull parser. Any failure, including a missing file or a non-numeric id, is logged, and
 * the cities gathered so far are returned, so the result is never null.
 */
package com.lantator.fruits.XmlParser;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lantator.fruits.Models.CityModel;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cities saved in the private file "IllerList": one CityModel element a city, with id
 * and name children.
 */
public class CityXmlPullParser {

    public static List<CityModel> getCityModelsFromFile(Context context) {
        List<CityModel> cities = new ArrayList<>();
        try (FileInputStream in = context.openFileInput("IllerList")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            CityModel city = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                String tag = parser.getName();
                if (tag.equals("CityModel")) {
                    city = new CityModel();
                    // The city joins the list before its children are read. If a parse error cuts
                    // it short, it stays in the list with only the fields set so far, and id or
                    // name tags that come before the first city are skipped.
                    cities.add(city);
                } else if (city != null && tag.equals("id")) {
                    city.setId(Integer.parseInt(parser.nextText()));
                } else if (city != null && tag.equals("name")) {
                    city.setName(parser.nextText());
                }
            }
        } catch (Exception e) {
            Log.e("CityXmlPullParser", e.toString());
        }
        return cities;
    }
}
