/*
 * Checks that CharacterParser.getSelling turns each Chinese character into lower-case pinyin
 * without tones, with nothing between the syllables, and leaves Latin letters, digits, spaces and
 * dots as they are.
 */
package cn.com.do1.freeride.cars;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.com.do1.freeride.cars.SortedListView.CharacterParser;

public class CharacterParserTest {

    @Test
    public void theWholeStringBecomesLowerCasePinyinWithoutTonesOtherCharactersUnchanged() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("aodi", parser.getSelling("奥迪"));
        // 重 and 绿 each have more than one reading, so these cases fix the readings "chong" and
        // "lv" as the ones the parser must give.
        assertEquals("chongqing", parser.getSelling("重庆"));
        assertEquals("ouge", parser.getSelling("讴歌"));
        assertEquals("MINI", parser.getSelling("MINI"));
        assertEquals("aodiA4L 2.0", parser.getSelling("奥迪A4L 2.0"));
        assertEquals("lvdi", parser.getSelling("绿地"));
    }
}
