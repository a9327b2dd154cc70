/*
 * Opens the download.Db SQLite database at version 1 and creates the download_info table, which
 * keeps one row per download keyed by a text id. An upgrade drops the table and recreates it, so
 * all stored rows are lost.
 */
package app.download2

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.text.ComposeUtils

class DownloadDbHelper(app: Application?) :
    SQLiteOpenHelper(
        app,
        "download.Db",
        null,
        1
    ) {
    override fun onCreate(db: SQLiteDatabase) {
        // This string is only logged; the identical statement below is the one executed.
        val createSql =
            "create table if not exists download_info(id TEXT PRIMARY KEY,downloadUrl TEXT,filePath TEXT,size INTEGER,downloadLocation INTEGER,downloadStatus INTEGER)"
        ComposeUtils.logInfo(
            "DbOpenHelper",
            "onCreate() -> info=$createSql"
        )
        val sql2 =
            "create table if not exists download_info(id TEXT PRIMARY KEY,downloadUrl TEXT,filePath TEXT,size INTEGER,downloadLocation INTEGER,downloadStatus INTEGER)"
        db.execSQL(sql2)
    }

    override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int,
    ) {
        db.execSQL("drop table if exists download_info")
        onCreate(db)
    }
}
