package dw.ebook.entity;

/**
 * The getJournalDetail reply: data is the issue the asked-for journal (tocId) or article belongs
 * to, with the year and month the series page filters by to list it.
 */
public class JournalDetailEntity {

    private Journal data;

    public Journal getData() {
        return data;
    }

    public static class Journal extends EBookBookDataEntity {
        private String year;
        private String month;

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }
    }
}
