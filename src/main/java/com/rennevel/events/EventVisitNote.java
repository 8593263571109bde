/*
 * Carries one note-type string, given at construction and changeable through the setter, with no
 * validation.
 */
package com.rennevel.events;

public class EventVisitNote {
    private String NoteType;

    public EventVisitNote(String noteType) {
        NoteType = noteType;
    }

    public String getNoteType()
    {
        return NoteType;
    }

    public void setNoteType(String mNoteType)
    {
        NoteType = mNoteType;
    }
}
