package dw.ebook.entity;

/**
 * The getJournalDetail reply, handed to the view as it came; no caller reads a field of it yet.
 */
public class JournalDetailEntity {
}
