/*
 * Shared keys, names and numeric codes used across the app: Intent extra keys, note type and
 * category values, font choices, backup folder and file names, and navigation identifiers.
 */
package com.valrario.notebook.utilities;

public class Constants {

    public static final String SEARCH_TEXT_KEY = "search_text_key";
    public static final String NEW_NOTE_KEY = "new_note_key";
    public static final String TRASH_KEY = "trash_key";
    public static final String CATEGORY_NAME_KEY = "category_name_key";
    public static final String NOTE_TITLE_KEY = "note_title_key";
    public static final String NOTE_CONTENT_KEY = "note_content_key";
    public static final String FONT_KEY = "font";
    /**
     * Same value as DB_APP_FOLDER_NAME.
     */
    public static final String LOCAL_APP_FOLDER_NAME = "QuickNotepad";
    public static final String LOCAL_TEMP_BACKUP_NAME = "temp_backup";
    public static final String DB_APP_KEY = "YOUR_APP_KEY";
    public static final String DB_APP_SECRET = "YOUR_APP_SECRET";
    public static final String DB_ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    public static final String DB_APP_FOLDER_NAME = "QuickNotepad";
    public static final String DB_BACKUP_FOLDER_NAME = "Backup";
    /**
     * Prefix and suffix for backup file names; the suffix already includes its leading dot.
     */
    public static final String DB_BACKUP_PREFIX_FILE_NAME = "backup";
    public static final String DB_BACKUP_SUFFIX_FILE_NAME = ".bak";
    public static final String HANDLEE_FONT = "handlee";
    public static final String SYSTEM_FONT = "system";
    /**
     * Same value as HANDLEE_FONT, so comparing against either constant matches.
     */
    public static final String DEFAULT_FONT = "handlee";
    public static final String ACTION_UPDATE_WIDGET = "action_update_widget";
    public static final String NOTE_ID_KEY = "note_id_key";
    public static final String TYPE_KEY = "type_key";
    public static final String CATEGORY_ID_KEY = "category_id_key";
    /**
     * Note type codes; NavigationUtils sends any type other than TYPE_TEXT as TYPE_CHECKLIST.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_CHECKLIST = 2;
    /**
     * Equal to TYPE_TEXT, so the default note type is plain text.
     */
    public static final int DEFAULT_TYPE = 1;
    public static final int DEFAULT_CATEGORY = 0;
    /**
     * Declared as short, so it widens to int wherever a request code is expected.
     */
    public static final short REQUEST_WRITE_EXTERNAL_STORAGE = 100;
    /**
     * JSON for a checklist holding one unchecked item with empty content, in the same shape that
     * ChecklistUtils.convertToList parses.
     */
    public static final String CHECKLIST_NO_CONTENT_FORMAT = "[{\"checked\":false,\"content\":\"\"}]";
    public static final String NAVIGATION_TYPE = "navigation_type";
    public static final String NAVIGATION_CATEGORY = "navigation_category";
    public static final String NAVIGATION_ALL_NOTES = "navigation_all_notes";
    public static final String NAVIGATION_STAR_NOTES = "navigation_star_notes";
    public static final String NAVIGATION_UN_CATEGORIZED_NOTES = "navigation_un_categorized_notes";
    public static final String NAVIGATION_TRASH = "navigation_trash";

    public static final String REQUEST_CODE_KEY = "request_code_key";
}
