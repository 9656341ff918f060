/*
 * Converts checklist notes between JSON text and a list of ChecklistContent items with Gson, and
 * renders that list as plain text with one line per item, a check mark for checked items and a
 * bullet for the rest.
 */
package com.valrario.notebook.utilities;

import com.valrario.notebook.models.ChecklistContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ChecklistUtils {

    public static List<ChecklistContent> convertToList(String jsonString) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ChecklistContent objects rather than plain maps.
        Type type = new TypeToken<List<ChecklistContent>>() {}.getType();

        return gson.fromJson(jsonString, type);
    }

    public static String convertToJsonString(List<ChecklistContent> checkItem) {
        Gson gson = new Gson();
        return gson.toJson(checkItem);
    }

    public static StringBuilder getCheckListContent(String noteContent) {
        StringBuilder result = new StringBuilder();

        List<ChecklistContent> checklistContent = convertToList(noteContent);
        // Gson returns null for null or empty input, so an empty builder is returned instead;
        // malformed JSON throws from convertToList instead.
        if(checklistContent == null) return result;

        // Example: a checked "Milk" and an unchecked "Eggs" give a check mark line and then a
        // bullet line, each followed by a newline.
        for(ChecklistContent checkItem: checklistContent) {
            if(checkItem.getChecked()) {
                result.append("\u2713").append(" ").append(checkItem.getContent()).append("\n");
            }else {
                result.append("\u2022").append(" ").append(checkItem.getContent()).append("\n");
            }
        }
        return result;
    }

}
