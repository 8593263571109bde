/*
 * Reads the bundled asset car_brand.xml with JDOM and flattens it into a list of CarBrand objects.
 * The root's children are groups, each group's children are entries, and within an entry the
 * "string" children hold the icon (index 0) and the name (index 1). Any failure is printed and
 * swallowed, so callers get only the entries added before it, possibly an empty list.
 */
package com.example.sortlistview;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * XML解析
 */
public class CarBrandManager
{
    public static List<CarBrand> getCarBrandList(Context context)
    {
        List<CarBrand> list = new ArrayList<CarBrand>();
        AssetManager assetManager = context.getAssets();
        try
        {
            InputStream inputStream = assetManager.open("car_brand.xml");
            SAXBuilder builder = new SAXBuilder();
            Document document = builder.build(inputStream);
            Element rootElement = document.getRootElement();
            List<Element> children = rootElement.getChildren();
            for (Element elements : children)
            {
                List<Element> arrayList = elements.getChildren();
                for (Element element1 : arrayList)
                {
                    // Built with nulls and filled in by the setters below.
                    CarBrand CarBrand = new CarBrand(null, null);
                    // An entry with fewer than two string children throws at get(1), which ends
                    // the whole parse at the catch below.
                    List<Element> elementList = element1.getChildren("string");
                    CarBrand.setBrandName(elementList.get(1).getValue());
                    CarBrand.setBrandIcon(elementList.get(0).getValue());
                    list.add(CarBrand);
                }
            }
        }
        catch (Throwable e)
        {
            // Catching Throwable also stops the loop, so the list returned below keeps only the
            // earlier entries.
            e.printStackTrace();
        }
        return list;
    }
}
