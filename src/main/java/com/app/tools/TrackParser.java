package com.app.tools;

import android.net.Uri;
import android.text.TextUtils;

import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.TrackMetadata;
import com.app.api.model.JsonContentRights;
import com.app.cache.TrackCache;
import com.app.constraints.ConstraintRules;
import com.app.lyrics.LyricInfo;
import com.app.services.ConstraintRulesMapper;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.ID3v2Frame;
import com.mpatric.mp3agic.ID3v2FrameSet;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackParser {

    private static final String className = TrackParser.class.getName();

    public static Track parseTrackFromUri(Uri uri) {
        try {
            if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("content")) {
                return TrackDatabaseHelper.getInstance().getTrackFromUri(uri);
            }

            Track track = new Track(3);
            File file = new File(uri.getPath());
            track.parseFileName(file.getName());
            track.setPath(file.getPath());
            return track;
        } catch (Exception e) {
            Logger.logExceptionForTag("Tools", e);
        }

        return null;
    }

    public static Track buildTrackFromFile(Uri linkUri, File trackFile) {
        try {
            Track track = TrackParser.parseTrackFromUri(linkUri);
            if (track != null) {
                TrackMetadata md = new TrackMetadata(trackFile.getAbsolutePath());
                if (!md.isPrepared()) {
                    return null;
                }

                track.setDurationText(md.getDuration());
                float v = (float) trackFile.length() / (1024 * 1024);
                String trackSize = String.format(Locale.getDefault(), "%.0f", v);
                track.setRating(trackSize);

                if (!TextUtils.isEmpty(md.getArtist())) {
                    track.getArtist().setName(md.getArtist());
                }

                if (!TextUtils.isEmpty(md.getTitle())) {
                    track.setTitle(track.cleanFileName(md.getTitle()));
                }

                track.setKey(TrackParser.readTrackIdFromFile(trackFile.getAbsolutePath()));

                if (!TextUtils.isEmpty(track.getDurationText())) {
                    return track;
                }
            }
        } catch (Exception e) {
            Logger.logExceptionForTag("TrackBuilder", e);
        }

        return null;
    }

    public static Track parseTrack(JSONObject trackObject) throws JSONException {
        Track track = TrackCache.getInstance().getTrackById(trackObject);

        if (track == null) {
            try {
                track = new Track(1, trackObject.getLong("id"), 0);
                TrackCache.getInstance().put(track);
            } catch (IllegalArgumentException e) {
                // fall back to the cached track
                track = TrackCache.getInstance().getTrackById(trackObject);
                updateTrack(track, trackObject);
                return track;
            }

            track.getArtist().setName(trackObject.getString("artistName").trim());
            track.setTitle(trackObject.getString("track").trim());
            track.setBitrate(trackObject.getString("bitrate"));
            track.getArtist().setImageUrlSquare100(trackObject.optString("artistImageUrlSquare100"));
            track.getArtist().setImageUrlSquare250(trackObject.optString("artistImageUrlSquare250"));
            track.getArtist().setImageUrlTop917(trackObject.optString("artistImageUrlTop917"));
            track.setRating(String.format("%.0f", trackObject.getDouble("size")));
            track.setDurationText(trackObject.getString("duration"));
            track.getArtist().setId(trackObject.getLong("artistId"));
            track.setLyrics(parseLyrics(trackObject));
            track.setWarnings(parseExplicitTags(trackObject));
            track.setConstraintRules(parseConstraints(trackObject));

        } else {
            updateTrack(track, trackObject);
        }

        return track;
    }

    private static void updateTrack(Track track, JSONObject trackObject) throws JSONException {
        if (track.hasPath() && Tools.isEmptyText(track.getArtist().getImageUrlSquare100())) {
            track.getArtist().setImageUrlSquare100(trackObject.optString("artistImageUrlSquare100"));
            track.getArtist().setImageUrlSquare250(trackObject.optString("artistImageUrlSquare250"));
            track.getArtist().setImageUrlTop917(trackObject.optString("artistImageUrlTop917"));
        }

        if (!track.hasPath()) {
            track.setBitrate(trackObject.getString("bitrate"));
        }

        track.setLyrics(parseLyrics(trackObject));
        track.setWarnings(parseExplicitTags(trackObject));
        track.setConstraintRules(parseConstraints(trackObject));

        track.artist.setId(trackObject.optLong("artistId", 0));
    }

    private static List<LyricInfo> parseLyrics(JSONObject trackObject) throws JSONException {
        if (trackObject.has("lyrics")) {
            JSONObject lyricsObject = trackObject.getJSONObject("lyrics");
            JSONArray lyricsList = lyricsObject.getJSONArray("lyricsList");
            List<LyricInfo> lyrics = new ArrayList<>();
            for (int i = 0; i < lyricsList.length(); i++) {
                JSONObject lyricObject = lyricsList.getJSONObject(i);
                long lyricId = lyricObject.getLong("id");
                int lyricType = lyricObject.getInt("lyricType");
                lyrics.add(new LyricInfo(lyricId, lyricType));
            }

            return lyrics;
        } else {
            return new ArrayList<>();
        }
    }

    private static List<String> parseExplicitTags(JSONObject trackObject) throws JSONException {
        if (trackObject.has("explicit")) {
            JSONObject explicitObject = trackObject.getJSONObject("explicit");
            JSONArray trackContentTags = explicitObject.getJSONArray("trackContentTags");
            List<String> warnings = new ArrayList<>();
            for (int i = 0; i < trackContentTags.length(); i++) {
                JSONObject explicitTagObject = trackContentTags.getJSONObject(i);
                String tagName = explicitTagObject.getString("name");
                warnings.add(tagName);
            }

            return warnings;
        } else {
            return new ArrayList<>();
        }
    }

    private static ConstraintRules parseConstraints(JSONObject trackObject) {
        return ConstraintRulesMapper.map(new JsonContentRights(trackObject));
    }

    public static Track parseTrackWithId(JSONObject trackObject) throws JSONException {

        Track track = TrackCache.getInstance().getTrackByTrackId(trackObject);

        if (track == null) {

            try {
                track = new Track(1, trackObject.getLong("trackId"), 0);
                TrackCache.getInstance().put(track);
            } catch (IllegalArgumentException e) {
                // fall back to the cached track
                track = TrackCache.getInstance().getTrackByTrackId(trackObject);
                updateTrack(track, trackObject);
                return track;
            }

            track.setMediaId(trackObject.getLong("trackId"));
            track.getArtist().setName(trackObject.getString("artistName"));
            track.setTitle(trackObject.getString("track"));
            track.setBitrate(trackObject.getString("bitrate"));

            if (trackObject.has("artistId")) {
                track.getArtist().setId(trackObject.getLong("artistId"));
            }

            track.getArtist().setImageUrlSquare100(trackObject.optString("artistImageUrlSquare100"));
            track.getArtist().setImageUrlSquare250(trackObject.optString("artistImageUrlSquare250"));
            track.getArtist().setImageUrlTop917(trackObject.optString("artistImageUrlTop917"));

            track.getArtist().setId(trackObject.optLong("artistId", 0));
            track.setRating(String.format("%.0f", trackObject.getDouble("size")));
            track.setDurationText(trackObject.getString("duration"));
            track.setLyrics(parseLyrics(trackObject));
            track.setWarnings(parseExplicitTags(trackObject));
            track.setConstraintRules(parseConstraints(trackObject));
        } else {
            updateTrack(track, trackObject);
        }
        return track;
    }

    public static String readTrackIdFromFile(String filePath) {
        try {
            Mp3File id3File = new Mp3File(filePath, false);
            return TrackParser.readIdFromTag(id3File);
        } catch (Exception e) {
            return "";
        }
    }

    // The TXXX frame holds "\0<source>\0<media id>\0<local id>"
    private static String readIdFromTag(Mp3File file) {
        String id = "";
        try {

            if (file.getId3v2Tag() != null && file.getId3v2Tag().getFrameSets().get("TXXX") != null) {
                ID3v2Frame tagField = (ID3v2Frame) ((ID3v2FrameSet) file.getId3v2Tag().getFrameSets().get("TXXX")).getFrames().get(0);
                String tag = new String(tagField.getData());

                String[] tagParts = tag.split("\u0000");

                if (!tagParts[2].isEmpty() && tagParts[2].matches("\\d+")) {
                    id = tagParts[2];

                    if (tagParts[1].equals("ZN")) {
                        id += "_" + 0;
                    } else if (tagParts[1].equals("VK")) {
                        if (!tagParts[3].isEmpty() && tagParts[3].matches("\\d+")) {
                            id += "_" + tagParts[3];
                        } else {
                            id += "_" + 1;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return id;
    }

    public static void writeId3Tag(Mp3File file, Track track) {
        Logger.logInfo(className, "updateId3TagInMp3File");
        try {
            String tagValue = "\u0000";

            switch (track.getQuality()) {
                case 1:
                    tagValue += "ZN";
                    break;
                case 2:
                    tagValue += "VK";
                    break;
                default:
                    tagValue += "ZN";
                    break;
            }

            tagValue += "\u0000" + track.getMediaId() + "\u0000" + track.getLocalId();

            if (file.getId3v2Tag() == null) {
                ID3v24Tag id3File = new ID3v24Tag();
                id3File.setTitle(track.getTitle());
                id3File.setArtist(track.getArtist().getDisplayName());

                ID3v2FrameSet frame = new ID3v2FrameSet("TXXX");
                ID3v2Frame tagField = new ID3v2Frame("TXXX", tagValue.getBytes());
                frame.addFrame(tagField);

                id3File.getFrameSets().put("TXXX", frame);
                file.setId3v2Tag(id3File);

            } else {

                Map<String, ID3v2FrameSet> frame = file.getId3v2Tag().getFrameSets();

                if (frame != null && frame.get("TIT2") != null) {
                    frame.remove("TIT2");
                }

                if (frame != null && frame.get("TPE1") != null) {
                    frame.remove("TPE1");
                }

                file.getId3v2Tag().setTitle(track.getTitle());
                file.getId3v2Tag().setArtist(track.getArtist().getDisplayName());

                if (frame != null && frame.get("TXXX") != null) {
                    String id = TrackParser.readIdFromTag(file);

                    if (!id.equals(track.getKey())) {

                        ID3v2FrameSet pF = new ID3v2FrameSet("TXXX");
                        ID3v2Frame tg = new ID3v2Frame("TXXX", tagValue.getBytes());
                        pF.addFrame(tg);
                        file.getId3v2Tag().getFrameSets().put("TXXX", pF);
                    }
                } else {

                    ID3v2FrameSet pF = new ID3v2FrameSet("TXXX");
                    ID3v2Frame tg = new ID3v2Frame("TXXX", tagValue.getBytes());
                    pF.addFrame(tg);
                    file.getId3v2Tag().getFrameSets().put("TXXX", pF);
                }
            }
        } catch (Exception e) {

        }
    }
}
