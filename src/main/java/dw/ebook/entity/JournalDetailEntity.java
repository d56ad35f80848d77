package dw.ebook.entity;

/**
 * The getJournalDetail reply: data is the issue the asked-for journal (tocId) or article belongs
 * to, which the store tab opens.
 */
public class JournalDetailEntity {

    private EBookBookDataEntity data;

    public EBookBookDataEntity getData() {
        return data;
    }
}
