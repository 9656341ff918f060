package com.valrario.notebook.models;

/**
 * One checklist row. Gson writes the fields in declaration order, {"checked":...,"content":...},
 * which is the form EditorActivity and Constants.CHECKLIST_NO_CONTENT_FORMAT compare against.
 */
public class ChecklistContent {
    private boolean checked;
    private String content;

    public ChecklistContent(String content, boolean checked) {
        this.content = content;
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
