/*
 * Orders SortModel entries by section letter, then by the pinyin of their names. rank puts "@"
 * before every letter and "#" after them, and entries with equal rank fall back to plain string
 * order of their letters.
 */
package cn.com.do1.freeride.cars.SortedListView;

import java.util.Comparator;

/**
 * 按拼音排序："@" 在最前，"#" 在最后，同一字母下按名称的拼音
 */
public class PinyinComparator implements Comparator<SortModel> {

    public int compare(SortModel o1, SortModel o2) {
        int c = rank(o1.getSortLetters()) - rank(o2.getSortLetters());
        if (c == 0) {
            c = o1.getSortLetters().compareTo(o2.getSortLetters());
        }
        if (c == 0) {
            CharacterParser parser = CharacterParser.getInstance();
            // Ties are broken on the lowercased pinyin of the names, so Chinese and Latin names
            // under one letter sort together alphabetically; a null letter or name throws.
            c = parser.getSelling(o1.getName()).toLowerCase().compareTo(parser.getSelling(o2.getName()).toLowerCase());
        }
        return c;
    }

    private int rank(String letter) {
        if (letter.equals("@")) {
            return -1;
        }
        return letter.equals("#") ? 1 : 0;
    }
}
