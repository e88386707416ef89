/*
 * Splits a list of media files into sections held in one GroupsAndContents, each file added to the
 * shared content and to its section. groupByDate walks the files in the given order and starts a
 * new section per day for files in the current week, and per month for older files. The deprecated
 * groupByPath starts a new section whenever the custom folder hash changes from the previous file.
 */
package com.talrivel.video.fragments.selected;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.ContentCalendar;
import com.talrivel.video.data.models.GroupedDateSection;
import com.talrivel.video.data.models.GroupedPathSection;
import com.talrivel.video.data.models.GroupsAndContents;
import com.talrivel.video.db.entyties.AddInfo;
import com.talrivel.video.db.entyties.MediaFile;

import java.util.List;

public class ContentGrouper {

    @NonNull
    public static GroupsAndContents groupByDate(@NonNull List<MediaFile> files) {
        // prevDate starts at epoch 0, so the first dated file always counts as a new date.
        ContentCalendar currentDate = ContentCalendar.today();
        ContentCalendar prevDate = new ContentCalendar(0L);

        GroupsAndContents c = new GroupsAndContents();
        GroupedDateSection section = new GroupedDateSection();
        ContentCalendar fileDate = new ContentCalendar();
        boolean needAddSection = false;
        for (MediaFile file: files) {
            if (file.getCreationDate() != null) {
                long millis = file.getCreationDate().getTime();

                fileDate.setDate(millis);
                if ( !prevDate.isSameDate(fileDate) ) {
                    // Example with files in list order: two files on one day of this week, then
                    // one on an earlier day of this week, then two older files in the same month.
                    // The first file opens a section and the second joins it. The third opens
                    // another section because it is in this week. The fourth opens a section
                    // because needAddSection was left true by the third. The fifth shares
                    // prevDate's month and joins.
                    boolean sameWeek = currentDate.isSameWeek(fileDate);
                    if ( sameWeek ) {
                        needAddSection = true;
                    } else {
                        if ( !prevDate.isSameMonth(fileDate) ) {
                            needAddSection = true;
                        }
                    }

                    if ( needAddSection ) {
                        section = new GroupedDateSection();
                        section.setDateTo(millis);

                        c.addGroup(section);

                        // prevDate only moves when a section opens, so the older-file month check
                        // compares against the first file of the current section.
                        prevDate.setDate(fileDate.getTimeInMillis());
                    }
                    // The next new date opens a section if this one is in the current week.
                    needAddSection = sameWeek;
                }
                // dateTo keeps the first file's time and dateFrom is overwritten by every file
                // added, so for a newest-first list the section spans from its oldest file to its
                // newest.
                section.setDateFrom(millis);
                section.addItem(c.addContent(file));
            }
        }
        return c;
    }

    @NonNull
    @Deprecated
    public static GroupsAndContents groupByPath(@NonNull List<MediaFile> files) {
        GroupsAndContents c = new GroupsAndContents();
        long prevMD5 = 0;
        GroupedPathSection section = null;
        for (MediaFile file: files) {
            AddInfo addInfo = file.getAddInfo();
            // Files without AddInfo or with folder hash 0 are skipped and join no section.
            if ( addInfo == null || addInfo.getCustomFolderHash() == 0 ) {
                continue;
            }
            // Only adjacent files are compared, so files of one folder separated by another folder
            // end up in two sections.
            if ( section == null || prevMD5 != addInfo.getCustomFolderHash() ) {
                section = new GroupedPathSection();
                c.addGroup(section);
                prevMD5 = addInfo.getCustomFolderHash();
            }
            section.addItem(c.addContent(file));
        }
        return c;
    }
}
