/*
 * One row of an inspection report, holding a test's name, result and standard as strings.
 * createFromJson and writeToJson map these to the shorter JSON keys "name", "result" and
 * "standard", so JSON written here reads back unchanged.
 */
package com.beltador.qy.manager.report;

import com.beltador.qy.core.json.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public class TestItem implements Jsonable {

    private String testName;
    private String testResult;
    private String testStandard;

    /**
     * Empty strings keep toString and the getters free of null until a setter passes null.
     */
    public TestItem() {
        testName = "";
        testResult = "";
        testStandard = "";
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    @Override
    public String toString() {
        return "TestItem{" +
                "testName='" + testName + '\'' +
                ", testResult='" + testResult + '\'' +
                ", testStandard='" + testStandard + '\'' +
                '}';
    }

    public String getTestResult() {
        return testResult;
    }

    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    public String getTestStandard() {
        return testStandard;
    }

    public void setTestStandard(String testStandard) {
        this.testStandard = testStandard;
    }

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        // getString throws on a missing key, and any earlier fields are already overwritten when a
        // later key fails.
        testName = jsonObject.getString("name");
        testResult = jsonObject.getString("result");
        testStandard = jsonObject.getString("standard");
    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("name", testName);
        jsonObject.put("result", testResult);
        jsonObject.put("standard", testStandard);
    }
}
