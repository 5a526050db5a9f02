/*
 * Wraps one SQLite database file behind a lazily created singleton and turns its tables into model
 * objects. Word rows from the four table are read by several near-identical loops that copy the
 * same columns into Word and pass the example column through parseExamples. The mark and cuoti
 * columns hold per-word flags that updateMark and updateCuoti write and that getMarkedWords and
 * getWrongWords filter on. The iciba_sentence and wb_article tables cache fetched items: each save
 * first looks up the dateline or url, so a value is inserted only once. The sentence table holds
 * one row per word, whose duanyu and yuju columns are written independently. Most methods catch
 * their own errors, hand them to ErrorReporter and return null, 0 or 1 instead of throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talmelix.kaoyanword.WordApplication;
import com.talmelix.kaoyanword.model.Article;
import com.talmelix.kaoyanword.model.Ds;
import com.talmelix.kaoyanword.model.DsWarp;
import com.talmelix.kaoyanword.model.DuanYu;
import com.talmelix.kaoyanword.model.Index;
import com.talmelix.kaoyanword.model.Sentence;
import com.talmelix.kaoyanword.model.WbArticle;
import com.talmelix.kaoyanword.model.Word;

import java.util.ArrayList;

public class CetDatabase {

    /**
     * 数据库对象
     */
    private SQLiteDatabase db;
    /**
     * Created by the first getInstance call and then reused, so all callers share one db
     * connection; that connection stays null if the open in the constructor fails.
     */
    private static CetDatabase instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CetDatabase() {
        try {
            // Opens the file at a fixed absolute path inside the app's data directory, creating an
            // empty database if none exists, so the tables queried below must already be in the
            // file for the reads to succeed.
            db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.talmelix.kaoyanword/databases/cet.db", null);
        } catch (Throwable e) {
            e.printStackTrace();
            // Throwable is caught so that even errors are reported, and construction still
            // completes with db left null.
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }

    public static CetDatabase getInstance() {
        // The first call opens the database; later calls return the same object.
        if (instance == null) {
            instance = new CetDatabase();
        }
        return instance;
    }

    /**
     * 更新单词的生词标记
     */
    public void updateMark(int id, int mark) {
        try {
            // Values go in through bind arguments rather than being concatenated into the SQL;
            // getMarkedWords later selects the rows whose mark equals 1.
            String sql = "update four set mark = ? where _id = ?";
            String[] bindArgs = {
                    "" + mark,
                    "" + id
            };
            // An id that matches no row makes the update change nothing, without raising an error.
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * 更新单词的错题标记
     */
    public void updateCuoti(int id, int cuoti) {
        try {
            // Runs before every update so the cuoti column exists even in a database file created
            // without it, at the cost of one sqlite_master query per call.
            ensureCuotiColumn();
            String sql = "update four set cuoti = ? where _id = ?";
            String[] bindArgs = {
                    "" + cuoti,
                    "" + id
            };
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * 确保表中有错题标记字段
     */
    public void ensureCuotiColumn() {
        try {
            // sqlite_master keeps each table's CREATE statement as text, so a row for four whose
            // text contains cuoti means the column is declared; after ALTER TABLE ADD, SQLite
            // rewrites that stored text, so the next check finds it and the column is added once.
            String query = "select * from sqlite_master where name = ? and sql like ?";
            String[] params = new String[]{"four", "%cuoti%"};
            Cursor cursor = db.rawQuery(query, params);
            boolean hasColumn = false;
            // Any matching row counts, including one where cuoti appears only as part of another
            // column's name.
            if (cursor != null && cursor.moveToFirst()) {
                hasColumn = true;
            }
            cursor.close();
            if (!hasColumn) {
                // Rows that already exist get NULL in the new column, so they match no cuoti
                // filter until updateCuoti writes them.
                String sql = "alter table four ADD  cuoti INTEGER";
                db.execSQL(sql);
            }
        } catch (Throwable e) {
            // A failed check or ALTER is only reported, and the caller's own query then runs
            // regardless.
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * 获取错题列表
     */
    public ArrayList<Word> getWrongWords() {
        // Called outside the try so the column is added before the query that filters on it;
        // ensureCuotiColumn handles its own errors.
        ensureCuotiColumn();
        try {
            // Only rows whose cuoti is exactly 2 are returned; NULL and every other value are left
            // out.
            String sql = "select * from four where cuoti = 2";
            Cursor cursor = db.rawQuery(sql, null);
            // On an empty result, isAfterLast is true straight away, so the loop is skipped and an
            // empty list is returned.
            cursor.moveToFirst();
            ArrayList<Word> wordList = new ArrayList<Word>();
            while (!cursor.isAfterLast()) {
                Word word = new Word();
                word.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                word.setEnglish(cursor.getString(cursor.getColumnIndex("english")));
                word.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
                // The mark column is copied into the shengci field, and it is the same value that
                // updateMark writes.
                word.setShengci(cursor.getInt(cursor.getColumnIndex("mark")));
                // String concatenation turns a NULL phonetic into the text [null].
                word.setPhonetic("[" + cursor.getString(cursor.getColumnIndex("phonetic")) + "]");
                String exampleInfo = cursor.getString(cursor.getColumnIndex("example"));
                // parseExamples returns either three sentences or null, so a word with short or
                // missing example text gets neither an example nor a sentence list.
                ArrayList<Sentence> sentenceList = parseExamples(exampleInfo);
                if (sentenceList != null && sentenceList.size() > 0) {
                    word.setExample(sentenceList.get(0));
                    word.setSentenceList(sentenceList);
                }
                wordList.add(word);
                cursor.moveToNext();
            }
            cursor.close();
            return wordList;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            // Failure is signalled by null, not by an empty list, so callers have to tell the two
            // apart.
            return null;
        }
    }

    /**
     * 获取生词列表
     */
    public ArrayList getMarkedWords() {
        try {
            // Selects the rows that updateMark set to 1 and maps them the same way as
            // getWrongWords; the list is returned as a raw ArrayList, though it holds only Word
            // objects.
            String sql = "select * from four where mark = 1";
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            ArrayList<Word> wordList = new ArrayList<Word>();
            while (!cursor.isAfterLast()) {
                Word word = new Word();
                word.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                word.setEnglish(cursor.getString(cursor.getColumnIndex("english")));
                word.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
                word.setShengci(cursor.getInt(cursor.getColumnIndex("mark")));
                word.setPhonetic("[" + cursor.getString(cursor.getColumnIndex("phonetic")) + "]");
                String exampleInfo = cursor.getString(cursor.getColumnIndex("example"));
                ArrayList<Sentence> sentenceList = parseExamples(exampleInfo);
                if (sentenceList != null && sentenceList.size() > 0) {
                    word.setExample(sentenceList.get(0));
                    word.setSentenceList(sentenceList);
                }
                wordList.add(word);
                cursor.moveToNext();
            }
            cursor.close();
            return wordList;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取单词数量
     */
    public int getWordCount() {
        try {
            String sql = "select count(*) from four";
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            // count(*) always yields exactly one row, so reading column 0 after moveToFirst is
            // valid even for an empty table, which gives 0.
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
        // Reached only after a failure, so 0 is returned both for an empty table and for an error.
        return 0;
    }

    /**
     * 算出以特定前缀开头的单词数量
     * @param startSymbol 前缀
     */
    public int countWordsWithPrefix(String startSymbol) {
        // LIKE with the prefix plus % matches words that start with it; SQLite's LIKE ignores
        // ASCII case by default, so the prefix a counts both able and Apple, and any % or _ inside
        // the prefix acts as a wildcard.
        String sql = "select count(*) from four where english like ?";
        // There is no try block here, so unlike the other queries an error propagates to the
        // caller; a null prefix becomes the text null% through concatenation.
        Cursor cursor = db.rawQuery(sql, new String[]{startSymbol + "%"});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * 根据数据库ID获取某一个特定单词
     */
    public Word getWord(int id) {
        try {
            String sql = "select * from four where _id = ?";
            String[] params = new String[]{"" + id};
            Cursor curWord = db.rawQuery(sql, params);
            // When no row has this id the cursor is empty, so reading a column throws and the
            // catch returns null.
            curWord.moveToFirst();
            Word word = new Word();
            word.set_id(curWord.getInt(curWord.getColumnIndex("_id")));
            word.setEnglish(curWord.getString((curWord.getColumnIndex("english"))));
            word.setChinese(curWord.getString(curWord.getColumnIndex("chinese")));
            word.setShengci(curWord.getInt(curWord.getColumnIndex("mark")));
            word.setPhonetic("[" + curWord.getString(curWord.getColumnIndex("phonetic")) + "]");
            String exampleInfo = curWord.getString(curWord.getColumnIndex("example"));
            ArrayList<Sentence> sentenceList = parseExamples(exampleInfo);
            if (sentenceList != null && sentenceList.size() > 0) {
                word.setExample(sentenceList.get(0));
                word.setSentenceList(sentenceList);
            }
            curWord.close();
            // Only the first matching row is read.
            return word;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 通过数据库ID获得特定单词的测试ID
     */
    public int getTestId(int id) {
        try {
            // Looks up englishtest by its own _id and returns that row's testid, the value
            // getTestWords joins against four._id.
            String sql = "select * from englishtest where _id = ?";
            String[] params = new String[]{"" + id};
            Cursor cursor = db.rawQuery(sql, params);
            cursor.moveToFirst();
            int testId = cursor.getInt(cursor.getColumnIndex("testid"));
            cursor.close();
            return testId;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            // A missing row or any other failure yields 1, so callers cannot tell a failure from a
            // stored testid of 1.
            return 1;
        }
    }

    /**
     * 获得特定段落的单词列表
     */
    public ArrayList getWordsInRange(Index index) {
        try {
            // Both bounds are inclusive, so startRange 1 and endRange 50 select ids 1 through 50;
            // a start above the end returns an empty list.
            String sql = "select * from four where _id >= ? and _id <= ?";
            String[] params = new String[]{
                    "" + index.getStartRange(),
                    "" + index.getEndRange()
            };
            Cursor curWord = db.rawQuery(sql, params);
            curWord.moveToFirst();
            ArrayList<Word> wordList = new ArrayList<Word>();
            while (!curWord.isAfterLast()) {
                Word w = new Word();
                w.set_id(curWord.getInt(curWord.getColumnIndex("_id")));
                w.setEnglish(curWord.getString(curWord.getColumnIndex("english")));
                w.setChinese(curWord.getString(curWord.getColumnIndex("chinese")));
                w.setShengci(curWord.getInt(curWord.getColumnIndex("mark")));
                w.setPhonetic("[" + curWord.getString(curWord.getColumnIndex("phonetic")) + "]");
                String exampleInfo = curWord.getString(curWord.getColumnIndex("example"));
                ArrayList<Sentence> sentenceList = parseExamples(exampleInfo);
                if (sentenceList != null && sentenceList.size() > 0) {
                    w.setExample(sentenceList.get(0));
                    w.setSentenceList(sentenceList);
                }
                wordList.add(w);
                curWord.moveToNext();
            }
            curWord.close();
            return wordList;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取测试单词
     *
     * @return 测试单词列表
     */
    public ArrayList getTestWords() {
        try {
            // The inner join returns one four row for each englishtest row whose testid matches
            // it, so a testid listed twice yields the word twice, and a testid with no matching
            // word is dropped.
            String sql = "SELECT four._id,four.english,four.chinese,four.phonetic,four.mark,four.example,four.cuoti " +
                    "FROM four, englishtest " +
                    "WHERE four._id = englishtest.testid";
            Cursor curWord = db.rawQuery(sql, null);
            curWord.moveToFirst();
            ArrayList<Word> wordList = new ArrayList<Word>();
            while (!curWord.isAfterLast()) {
                Word w = new Word();
                w.set_id(curWord.getInt(curWord.getColumnIndex("_id")));
                w.setEnglish(curWord.getString((curWord.getColumnIndex("english"))));
                w.setChinese(curWord.getString(curWord.getColumnIndex("chinese")));
                w.setShengci(curWord.getInt(curWord.getColumnIndex("mark")));
                w.setPhonetic("[" + curWord.getString(curWord.getColumnIndex("phonetic")) + "]");
                String exampleInfo = curWord.getString(curWord.getColumnIndex("example"));
                ArrayList<Sentence> sentenceList = parseExamples(exampleInfo);
                if (sentenceList != null && sentenceList.size() > 0) {
                    w.setExample(sentenceList.get(0));
                    w.setSentenceList(sentenceList);
                }
                wordList.add(w);
                curWord.moveToNext();
            }
            curWord.close();
            return wordList;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取3个随机的中文干扰项
     * @param id 目标单词ID
     * @return 中文释义列表
     */
    public ArrayList getRandomChineseDistractors(int id) {
        try {
            // Ordering by random() picks up to three distinct rows other than the target; with
            // fewer than four words the list is shorter, and two rows that share a meaning can
            // still give identical strings.
            String sql = "select chinese from four where _id!=? order by random() limit 3";
            String[] param = new String[]{"" + id};
            Cursor cur = db.rawQuery(sql, param);
            cur.moveToFirst();
            ArrayList<String> chineseList = new ArrayList<String>();
            while (!cur.isAfterLast()) {
                chineseList.add(cur.getString(cur.getColumnIndex("chinese")));
                cur.moveToNext();
            }
            cur.close();
            // Returned as a raw ArrayList that holds Strings.
            return chineseList;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取3个随机的英文干扰项
     * @param id 目标单词ID
     * @return 英文单词列表
     */
    public ArrayList getRandomEnglishDistractors(int id) {
        try {
            // Same selection as getRandomChineseDistractors, but over the english column, so the
            // choices never include the target row itself.
            String sql = "select english from four where _id!=? order by random() limit 3";
            String[] param = new String[]{"" + id};
            Cursor cur = db.rawQuery(sql, param);
            cur.moveToFirst();
            ArrayList<String> englishList = new ArrayList<String>();
            while (!cur.isAfterLast()) {
                englishList.add(cur.getString(cur.getColumnIndex("english")));
                cur.moveToNext();
            }
            cur.close();
            return englishList;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取单词表中单词信息
     * @return 单词列表
     */
    public ArrayList getAllWords() {
        try {
            // With all arguments null, query selects every column of every row in four, in
            // whatever order SQLite returns them, since no ORDER BY is given.
            Cursor curWord = db.query("four", null, null, null, null, null, null);
            curWord.moveToFirst();
            ArrayList<Word> wordList = new ArrayList<Word>();
            while (!curWord.isAfterLast()) {
                Word w = new Word();
                w.set_id(curWord.getInt(curWord.getColumnIndex("_id")));
                w.setEnglish(curWord.getString((curWord.getColumnIndex("english"))));
                w.setChinese(curWord.getString(curWord.getColumnIndex("chinese")));
                w.setShengci(curWord.getInt(curWord.getColumnIndex("mark")));
                w.setPhonetic("[" + curWord.getString(curWord.getColumnIndex("phonetic")) + "]");
                String exampleInfo = curWord.getString(curWord.getColumnIndex("example"));
                ArrayList<Sentence> sentenceList = parseExamples(exampleInfo);
                if (sentenceList != null && sentenceList.size() > 0) {
                    w.setExample(sentenceList.get(0));
                    w.setSentenceList(sentenceList);
                }
                wordList.add(w);
                curWord.moveToNext();
            }
            curWord.close();
            return wordList;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取辞典
     */
    public ArrayList getDictWords() {
        try {
            // The dict table has its own column set: only cet4_rowid, english and chinese are
            // copied, and _id, mark and the examples stay unset on these Word objects.
            Cursor curWord = db.query("dict", null, null, null, null, null, null);
            curWord.moveToFirst();
            ArrayList<Word> wordList = new ArrayList<Word>();
            while (!curWord.isAfterLast()) {
                Word w = new Word();
                w.setCet4_rowid(curWord.getInt(curWord.getColumnIndex("cet4_rowid")));
                w.setEnglish(curWord.getString((curWord.getColumnIndex("english"))));
                w.setChinese(curWord.getString(curWord.getColumnIndex("chinese")));
                wordList.add(w);
                curWord.moveToNext();
            }
            curWord.close();
            return wordList;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 将使用"#"所标的例句进行分解
     * @param exampleInfo 例句
     * @return 断句后的列表
     */
    private ArrayList<Sentence> parseExamples(String exampleInfo) {
        // A null example column goes straight to the final return of null.
        if (exampleInfo != null) try {
            // Parts pair up in order, e.g. a#b#c#d#e#f splits into six parts and becomes the
            // sentences (a,b), (c,d) and (e,f).
            String[] exampleList = exampleInfo.split("#");
            // At least six parts are needed; exactly the first three pairs are kept and any
            // further parts are ignored, and because String.split drops trailing empty parts,
            // a#b#c#d#e# yields only five parts and the method returns null.
            if (exampleList.length > 5) {
                ArrayList<Sentence> newList = new ArrayList<Sentence>();
                newList.add(new Sentence(exampleList[0], exampleList[1]));
                newList.add(new Sentence(exampleList[2], exampleList[3]));
                newList.add(new Sentence(exampleList[4], exampleList[5]));
                return newList;
            }
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
        // null also covers fewer than six parts and any failure, and the word readers treat it as
        // no examples.
        return null;
    }

    /**
     * 将每日一句存入数据库
     */
    public void saveDailySentences(DsWarp dsWarp) {
        // A null wrapper is ignored, and a null or empty list inside it is skipped as well.
        if (dsWarp == null) return;
        try {
            ArrayList<Ds> dsList = dsWarp.getDsArrayList();
            if (dsList != null && dsList.size() != 0) {
                for (int i = 0; i < dsList.size(); i++) {
                    Ds item = dsList.get(i);
                    // Each item is looked up by dateline before it is inserted, so a stored
                    // dateline is skipped; because each insert happens before the next lookup, two
                    // items with the same dateline in one list also produce only one row, and a
                    // failed lookup returns null so that item is inserted.
                    Ds temp = getSentenceByDateline(item.getDateline());
                    if (temp != null) continue;
                    ContentValues values = new ContentValues();
                    values.put("picture2", item.getPicture2());
                    values.put("content", item.getContent());
                    values.put("note", item.getNote());
                    values.put("dateline", item.getDateline());
                    values.put("tts", item.getTts());
                    values.put("translation", item.getTranslation());

                    // insert returns -1 on failure instead of throwing, so a failed row here does
                    // not reach the catch block.
                    db.insert("iciba_sentence", null, values);
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * 通过时间获取对应的每日一句
     * @param time 查找的时间
     * @return 每日一句实体
     */
    public Ds getSentenceByDateline(String time) {
        try {
            String sql = "select * from iciba_sentence where dateline = ?";
            // Concatenation with the empty string turns a null time into the text null, so null
            // itself is never bound.
            String[] params = new String[]{"" + time};
            Cursor cursor = db.rawQuery(sql, params);
            // Checking getCount first means a missing dateline returns null without going through
            // an exception.
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            // Only the first matching row is read; saveDailySentences uses the result only to test
            // whether the row is there.
            cursor.moveToFirst();
            Ds ds = new Ds();
            ds.setPicture2(cursor.getString(cursor.getColumnIndex("picture2")));
            ds.setContent(cursor.getString(cursor.getColumnIndex("content")));
            ds.setNote(cursor.getString(cursor.getColumnIndex("note")));
            ds.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
            ds.setTts(cursor.getString(cursor.getColumnIndex("tts")));
            ds.setTranslation(cursor.getString(cursor.getColumnIndex("translation")));

            cursor.close();
            return ds;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取最近的7条每日一句
     */
    public DsWarp getRecentSentences() {
        try {
            // Sorts on the stored dateline values in descending order and keeps at most seven,
            // greatest first; with no rows the method returns null rather than an empty wrapper.
            String sql = "select * from iciba_sentence ORDER BY dateline DESC LIMIT 7";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            DsWarp warp = new DsWarp();
            ArrayList<Ds> dsList = new ArrayList<Ds>();
            warp.setDsArrayList(dsList);
            while (!cursor.isAfterLast()) {
                Ds ds = new Ds();
                ds.setPicture2(cursor.getString(cursor.getColumnIndex("picture2")));
                ds.setContent(cursor.getString(cursor.getColumnIndex("content")));
                ds.setNote(cursor.getString(cursor.getColumnIndex("note")));
                ds.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
                ds.setTts(cursor.getString(cursor.getColumnIndex("tts")));
                ds.setTranslation(cursor.getString(cursor.getColumnIndex("translation")));
                // Advancing before add causes no harm, because the Ds object was already filled
                // from the current row.
                cursor.moveToNext();
                dsList.add(ds);
            }
            cursor.close();
            return warp;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取最近的50条每日一句
     */
    public DsWarp getRecentSentenceBatch() {
        try {
            // Same mapping as getRecentSentences, with a limit of 50 instead of 7.
            String sql = "select * from iciba_sentence ORDER BY dateline DESC LIMIT 50";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            DsWarp warp = new DsWarp();
            ArrayList<Ds> dsList = new ArrayList<Ds>();
            warp.setDsArrayList(dsList);
            while (!cursor.isAfterLast()) {
                Ds ds = new Ds();
                ds.setPicture2(cursor.getString(cursor.getColumnIndex("picture2")));
                ds.setContent(cursor.getString(cursor.getColumnIndex("content")));
                ds.setNote(cursor.getString(cursor.getColumnIndex("note")));
                ds.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
                ds.setTts(cursor.getString(cursor.getColumnIndex("tts")));
                ds.setTranslation(cursor.getString(cursor.getColumnIndex("translation")));
                cursor.moveToNext();
                dsList.add(ds);
            }
            cursor.close();
            return warp;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取某分类下的文章列表
     *
     * @param categoryId 分类标号
     * @return 文章列表
     */
    public ArrayList<Word> getArticlesByCategory(String categoryId) {
        try {
            // Article titles travel in Word objects: at_aid goes to at_id, at_title to english and
            // at_summary to chinese.
            String sql = "select * from article_title where at_catid = ?";
            String[] params = new String[]{categoryId};
            Cursor cursor = db.rawQuery(sql, params);
            cursor.moveToFirst();
            ArrayList<Word> words = new ArrayList<Word>();
            while (!cursor.isAfterLast()) {
                Word word = new Word();
                word.setAt_id(cursor.getString(cursor.getColumnIndex("at_aid")));
                word.setEnglish(cursor.getString(cursor.getColumnIndex("at_title")));
                word.setChinese(cursor.getString(cursor.getColumnIndex("at_summary")));
                words.add(word);
                cursor.moveToNext();
            }
            cursor.close();
            return words;
        } catch (Throwable e) {
            // Throwable is caught here, and the return after the catch yields null.
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
        return null;
    }

    /**
     * 获取词组列表
     */
    public ArrayList<Word> getPhrases() {
        try {
            // Every phrase row is returned, with only english and chinese set.
            String sql = "select * from phrase";
            Cursor cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            ArrayList<Word> phrases = new ArrayList<Word>();
            while (!cursor.isAfterLast()) {
                Word word = new Word();
                word.setEnglish(cursor.getString(cursor.getColumnIndex("english")));
                word.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
                phrases.add(word);
                cursor.moveToNext();
            }
            cursor.close();
            return phrases;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
        return null;
    }

    /**
     * 获取单词的短语
     *
     * @param word 单词
     * @return 短语实体
     */
    public DuanYu getDuanyu(String word) {
        try {
            // Rows are keyed by word; saveDuanyu and saveYuju update the existing row when there
            // is one, so each word keeps a single row shared by both columns.
            String sql = "select * from sentence where word = ?";
            String[] params = new String[]{"" + word};
            Cursor cursor = db.rawQuery(sql, params);
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            String duanyu = cursor.getString(cursor.getColumnIndex("duanyu"));
            cursor.close();
            // A row whose duanyu is empty or NULL counts as having no phrases, e.g. a row created
            // only by saveYuju.
            if (TextUtils.isEmpty(duanyu)) return null;
            DuanYu d = new DuanYu();
            d.setWord(word);
            // The raw column text is passed to setDuanyuList unchanged.
            d.setDuanyuList(duanyu);
            return d;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    public void saveDuanyu(DuanYu duanyu) {
        try {
            // Upsert keyed on word: the row count of this lookup decides between insert and
            // update.
            String sql = "select * from sentence where word = ?";
            String[] params = new String[]{"" + duanyu.getWord()};
            Cursor cursor = db.rawQuery(sql, params);
            ContentValues values = new ContentValues();
            values.put("word", duanyu.getWord());
            // Only word and duanyu are written, so an update keeps any existing yuju value, and an
            // insert leaves yuju unset until saveYuju runs.
            values.put("duanyu", duanyu.getDuanyu());
            if (cursor.getCount() == 0) {
                //insert
                db.insert("sentence", null, values);
            } else {
                //update
                String[] args = new String[]{duanyu.getWord()};
                db.update("sentence", values, "word=?", args);
            }
            // The cursor serves only for its count and is closed after the write.
            cursor.close();
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }


    public void saveYuju(DuanYu duanyu) {
        try {
            String sql = "select * from sentence where word = ?";
            String[] params = new String[]{"" + duanyu.getWord()};
            Cursor cursor = db.rawQuery(sql, params);
            ContentValues values = new ContentValues();
            values.put("word", duanyu.getWord());
            // Mirror of saveDuanyu for the yuju column; on update, writing one column leaves the
            // other untouched.
            values.put("yuju", duanyu.getYuju());
            if (cursor.getCount() == 0) {
                //insert
                db.insert("sentence", null, values);
            } else {
                //update
                String[] args = new String[]{duanyu.getWord()};
                db.update("sentence", values, "word=?", args);
            }
            cursor.close();
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
        }
    }

    /**
     * 获取单词的语句
     *
     * @param word 单词
     * @return 语句实体
     */
    public DuanYu getYuju(String word) {
        try {
            String sql = "select * from sentence where word = ?";
            String[] params = new String[]{"" + word};
            Cursor cursor = db.rawQuery(sql, params);
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            String yuju = cursor.getString(cursor.getColumnIndex("yuju"));
            cursor.close();
            // A row written only by saveDuanyu has no yuju, so this returns null.
            if (TextUtils.isEmpty(yuju)) return null;
            DuanYu d = new DuanYu();
            d.setWord(word);
            d.setYujuList(yuju);
            return d;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 获取指定文章的内容
     *
     * @param aid 文章编号
     * @return 文章内容
     */
    public Article getArticleContent(String aid) {
        try {
            // When no row exists for aid, reading content from the empty cursor throws and the
            // catch returns null.
            String sql = "select * from article_content where aid = ?";
            String[] params = new String[]{aid};
            Cursor cursor = db.rawQuery(sql, params);
            cursor.moveToFirst();
            Article article = new Article();
            article.setContent(cursor.getString(cursor.getColumnIndex("content")));
            cursor.close();
            return article;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 将微博摘要保存到数据库
     *
     * @param articles 摘要列表
     */
    public void saveWbArticles(ArrayList<WbArticle> articles) {
        // A null list is ignored.
        if (articles != null) {
            try {
                for (int i = 0; i < articles.size(); i++) {
                    WbArticle article = articles.get(i);
                    // Existence is checked by url, as saveDailySentences does by dateline, so a
                    // repeated url, even one repeated within this list, is inserted once.
                    WbArticle temp = getWbArticleByUrl(article.getUrl());
                    if (temp == null) {
                        ContentValues values = new ContentValues();
                        values.put("title", article.getTitle());
                        values.put("desc", article.getDesc());
                        values.put("url", article.getUrl());
                        values.put("img", article.getImg());
                        values.put("time", article.getTime());
                        db.insert("wb_article", null, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.reportError(WordApplication.appContext, e);
            }
        }
    }

    /**
     * 最近的微博摘要是否为空
     */
    public boolean isWbArticlesEmpty() {
        // Runs the full recent query just to test for rows; since a query failure also returns
        // null, it reports empty in that case too.
        DsWarp warp = getRecentWbArticles();
        if (warp != null) {
            ArrayList<WbArticle> articles = warp.getArticles();
            if (articles != null && articles.size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取最新的微博摘要
     *
     * @return 微博列表
     */
    public DsWarp getRecentWbArticles() {
        try {
            // Keeps at most seven rows, ordered by the stored time values descending; the results
            // go into the articles list of a DsWarp, not into its daily-sentence list.
            String sql = "select * from wb_article ORDER BY time DESC LIMIT 7";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            DsWarp warp = new DsWarp();
            ArrayList<WbArticle> articles = new ArrayList<WbArticle>();
            warp.setArticles(articles);
            while (!cursor.isAfterLast()) {
                WbArticle article = new WbArticle();
                article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                article.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                article.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                article.setImg(cursor.getString(cursor.getColumnIndex("img")));
                article.setTime(cursor.getString(cursor.getColumnIndex("time")));
                cursor.moveToNext();
                articles.add(article);
            }
            cursor.close();
            return warp;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

    /**
     * 通过URL获取微博文章摘要内容
     */
    public WbArticle getWbArticleByUrl(String url) {
        try {
            String sql = "select * from wb_article where url = ?";
            String[] params = new String[]{"" + url};
            Cursor cursor = db.rawQuery(sql, params);
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            WbArticle article = new WbArticle();
            // Only url is read, since saveWbArticles uses the result purely as an existence check.
            article.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            cursor.close();
            return article;
        } catch (Exception e) {
            ErrorReporter.reportError(WordApplication.appContext, e);
            return null;
        }
    }

}
