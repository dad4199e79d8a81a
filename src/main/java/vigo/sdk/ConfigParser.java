/*
 * Turns a JSON config response into a PerceptionConfig. Optional numeric and boolean fields
 * override local defaults. The app's own version name is checked against a listed set to decide
 * whether the quota flag may stay on. Questions are indexed by id and then grouped into the rating
 * and bad-rating lists that the scenarios object names. A JSON, package lookup or null failure
 * drops all questions and restores the defaults instead of throwing.
 */
package vigo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * Defaults stand unless the response overrides them. Only the keys guarded by has() are
     * optional; questions and scenarios must be present, or the catch path runs.
     */
    public static PerceptionConfig parse(Context context, JSONObject responseObject) throws JSONException {
        int ttl = 1;
        int perMonth = 1;
        boolean differences = false;
        int gapTimeSeconds = 0;
        int threshold = 3;
        Map<String, List<Question>> questions = new HashMap<>();
        try {
            if (responseObject.has("ttl")) {
                ttl = responseObject.getInt("ttl");
            }
            if (responseObject.has("freq")) {
                perMonth = responseObject.getInt("freq");
            }
            if (responseObject.has("quota")) {
                differences = responseObject.getBoolean("quota");
            }
            if (responseObject.has("threshold")) {
                threshold = responseObject.getInt("threshold");
            }
            if (responseObject.has("min_session_time")) {
                // The value is multiplied by 1000 before storing, so 30 becomes 30000. Unlike the
                // other fields, it keeps whatever was parsed if a later step throws.
                gapTimeSeconds = responseObject.getInt("min_session_time") * 1000;
            }
            // "version_included" tells whether the listed versions are the allowed or the excluded ones
            boolean versionAllowed = true;
            if (responseObject.has("version_included")) {
                boolean included = responseObject.getBoolean("version_included");
                // Starts as the result for an unlisted version. With included true an unlisted
                // version is refused; with included false it is allowed.
                versionAllowed = !included;
                // Looking up the app's own package can throw NameNotFoundException. A null
                // versionName makes equals throw a NullPointerException once a listed version is
                // compared. Both land in the catch below.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String version = pInfo.versionName;
                JSONArray versions = responseObject.getJSONArray("versions");
                // An empty list allows every version, whatever the included flag says.
                if (0 == versions.length()) {
                    versionAllowed = true;
                }
                for (int i = 0; i < versions.length(); i++) {
                    // Example: included true, versions ["2.1"] and app version 2.1 gives allowed.
                    // App version 2.0 stays refused, and quota is forced off below.
                    if (version.equals(versions.getString(i))) {
                        versionAllowed = included;
                        break;
                    }
                }
            }
            if (!versionAllowed) {
                differences = false;
            }

            JSONArray qJsonArray = responseObject.getJSONArray("questions");
            Map<String, Question> questionHashMap = new HashMap<>();
            for (int i = 0; i < qJsonArray.length(); i++) {
                JSONObject questionObject = qJsonArray.getJSONObject(i);
                Question question = new Question(questionObject);
                // Ids are the map keys, so a later question with the same id replaces an earlier
                // one.
                questionHashMap.put(question.questionId, question);
            }
            List<Question> badRatingQuestion = new ArrayList<>(2);
            List<Question> ratingQuestion = new ArrayList<>(2);

            JSONObject scenarios = responseObject.getJSONObject("scenarios");

            JSONArray rating = scenarios.getJSONArray(SdkConfig.ratingKey);
            JSONArray bad_rating = scenarios.getJSONArray(SdkConfig.badRatingKey);
            for (int j = 0; j < rating.length(); j++) {
                // An id with no matching question puts null into the list.
                Question question = questionHashMap.get(rating.getString(j));
                ratingQuestion.add(question);
            }
            for (int j = 0; j < bad_rating.length(); j++) {
                Question question = questionHashMap.get(bad_rating.getString(j));
                badRatingQuestion.add(question);
            }

            questions.put(SdkConfig.ratingKey, ratingQuestion);
            questions.put(SdkConfig.badRatingKey, badRatingQuestion);
        }
        catch (JSONException | NullPointerException | PackageManager.NameNotFoundException e) {
            // Every parsed value except the session time goes back to its default, so the other
            // fields do not keep half-read values.
            questions = Collections.emptyMap();
            Log2.infoFormatted("Vigo", "vigo update config %s", e.getMessage());
            ttl = 1;
            perMonth = 1;
            differences = false;
            threshold = 3;
        }
        // Both counts are scaled by one day in milliseconds, 86,400,000. For ttl the product is a
        // long, so ttl 2 gives 172,800,000.
        PerceptionConfig perceptionConfig = new PerceptionConfig(24 * 60 * 60 * 1000 * perMonth ,24L * 60 * 60 * 1000 * ttl, differences, threshold, questions, gapTimeSeconds);
        return perceptionConfig;
    }
}
