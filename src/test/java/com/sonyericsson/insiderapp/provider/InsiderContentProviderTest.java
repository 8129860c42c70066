/*
 * Drives the app's content provider through a ContentResolver after a plain start with no login.
 * It reads the regions the start stored, then takes one news row through insert, update and
 * delete, checking each step with InsiderContentAdpater. It also checks the MIME type and the
 * error for an unknown path, and finally drops the database through the ALL path.
 */
package com.sonyericsson.insiderapp.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.table.NewsTable;
import com.sonyericsson.insiderapp.provider.table.RegionTable;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class InsiderContentProviderTest {

    /** The app's tables read and written through the provider's URIs. */
    @Test
    public void answersOnItsUris() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        app.start();
        ContentResolver resolver = app.context().getContentResolver();
        // the country selector stored the regions through the region URI
        try (Cursor regions = resolver.query(RegionTable.CONTENT_URI, new String[] {"name"}, "name=?",
                new String[] {"Europe"}, null)) {
            assertEquals(1, regions.getCount());
        }

        ContentValues news = new ContentValues();
        news.put("text", "Stock count");
        // 101 matches the cc-lc set on the user below, so getAllNews for that user finds this row.
        news.put("cc_lc", 101);
        news.put("newsdate", "2026-12-02 10:00:00");
        Uri row = resolver.insert(NewsTable.CONTENT_URI, news);
        // The new row's id is the last segment of the returned URI; it fills the _id=? selection
        // of both the update and the delete.
        String[] id = {String.valueOf(ContentUris.parseId(row))};
        news.put("text", "Stock count today");
        assertEquals(1, resolver.update(NewsTable.CONTENT_URI, news, "_id=?", id));
        User user = new User();
        user.setCcLc(101);
        assertEquals("Stock count today", new InsiderContentAdpater(app.context()).getAllNews(user).get(0).getText());
        assertEquals(1, resolver.delete(NewsTable.CONTENT_URI, "_id=?", id));
        // An empty list shows that the deleted row was the only news for cc-lc 101, which is also
        // why get(0) above had to be that row.
        assertEquals(0, new InsiderContentAdpater(app.context()).getAllNews(user).size());

        assertEquals(NewsTable.CONTENT_TYPE, resolver.getType(NewsTable.CONTENT_URI));
        Uri unknown = Uri.parse("content://" + InsiderContentProvider.AUTHORITY + "/nothing");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));

        // the whole database is dropped and made again, empty
        resolver.delete(Uri.parse("content://" + InsiderContentProvider.AUTHORITY + "/ALL"), null, null);
        // The region URI still answers after the drop, so the table exists again, with zero rows.
        try (Cursor regions = resolver.query(RegionTable.CONTENT_URI, new String[] {"name"}, null, null, null)) {
            assertEquals(0, regions.getCount());
        }
    }
}
