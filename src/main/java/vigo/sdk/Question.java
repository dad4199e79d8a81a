/*
 * Holds one survey question and converts it to and from JSON, so that question lists can be stored
 * as strings. toJson and the JSON constructor use the same keys and wire names, so a list written
 * by serializeList reads back through parseList.
 */
package vigo.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question {
    String questionId;
    String text;
    QuestionType type;
    List<String> variants;

    /**
     * A missing id, text or type raises JSONException. An unknown type raises
     * InvalidParameterException from fromWireName.
     */
    Question(JSONObject json) throws JSONException {
        this.questionId = json.getString("id");
        this.text = json.getString("text");
        this.type = QuestionType.fromWireName(json.getString("type"));
        // Only the two select types read a "variants" array. For other types variants stays null,
        // and toJson then omits the key.
        if (type == QuestionType.SELECT || type == QuestionType.SELECT_SINGLE) {
            JSONArray variantsJson = json.getJSONArray("variants");
            this.variants = new ArrayList<>(variantsJson.length());
            for (int i = 0; i < variantsJson.length(); i++) {
                this.variants.add(variantsJson.getString(i));
            }
        } else
            this.variants = null;
    }

    public JSONObject toJson() {
        final JSONObject result = new JSONObject();
        try {
            result.put("id", this.questionId);
            result.put("text", this.text);
            result.put("type", this.type.toWireName());
            if (this.variants != null)
                result.put("variants", new JSONArray(this.variants));
            return result;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static String serializeList(List<Question> questionList) {
        List<JSONObject> serializedQuestions = new ArrayList<>(2);
        // A null list throws NullPointerException here; an empty list gives "[]".
        for(Question question: questionList) {
            serializedQuestions.add(question.toJson());
        }
        return new JSONArray(serializedQuestions).toString();
    }

    public static List<Question> parseList(String json) {
        List<Question> result = new ArrayList<>(2);
        try {
            JSONArray array = new JSONArray(json);
            for(int j=0; j < array.length(); j++) {
                result.add(new Question(array.getJSONObject(j)));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return result;
    }
}
