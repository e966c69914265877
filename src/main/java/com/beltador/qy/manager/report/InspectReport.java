/*
 * Parsed inspection report holding a total, a report number, a PDF link, product details and a
 * list of TestItem rows. It is built from the JSON that InspectManager extracts and can be written
 * back to JSON. Parsing replaces placeholder "null" texts with defaults, and the product fields
 * are flattened out of a nested "product" object.
 */
package com.beltador.qy.manager.report;

import com.beltador.qy.core.json.JsonUtils;
import com.beltador.qy.core.json.Jsonable;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectReport implements Jsonable, Serializable {

    private String total;
    private String reportNo;
    private String pdfUrl;
    private String productName;
    private String productFormat;
    private String productDesc;
    private List<TestItem> testItems;

    public InspectReport() {
        total = "";
        // Unlike the other strings, this defaults to a single space, and that space stays in place
        // when the response carries no usable report number.
        reportNo = " ";
        pdfUrl = "";
        productFormat = "";
        productDesc="";
        productName = "";
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReportNo() {
        return reportNo;
    }

    public void setReportNo(String reportNo) {
        this.reportNo = reportNo;
    }

    public List<TestItem> getTestItems() {
        return testItems;
    }

    public void setTestItems(List<TestItem> testItems) {
        this.testItems = testItems;
    }

    @Override
    public void createFromJson(JSONObject jsonObject) throws JSONException {
        total = jsonObject.getString("total");
        pdfUrl = jsonObject.getString("pdfUrl");
        // A value read as the text "null" becomes an empty string here, whereas a "null" report
        // number below leaves the previous value untouched.
        if (pdfUrl.equals("null")) {
            pdfUrl = "";
        }
        // The JSON key is spelled "reportNO" with a capital O, both here and in writeToJson.
        String tempReportNo = jsonObject.getString("reportNO");
        if (!tempReportNo.equals("null")) {
            reportNo = tempReportNo;
        }
        JSONArray array = jsonObject.getJSONArray("testItems");
        // The "testItems" array is required, so a missing array throws, and the list is replaced
        // rather than appended to.
        testItems = JsonUtils.changeJsonArray(array, TestItem.class);

        // optJSONObject returns null for a missing or non-object "product", and in that case all
        // three product fields keep their previous values.
        JSONObject product = jsonObject.optJSONObject("product");
        if (product != null) {
            productName = product.getString("name");
            productFormat = product.getString("format");
            productDesc = product.getString("desc");
            if (productDesc.equals("null")){
                productDesc = "";
            }
        }

    }

    @Override
    public void writeToJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("total", total);
        jsonObject.put("pdfUrl", pdfUrl);
        jsonObject.put("reportNO", reportNo);
        jsonObject.put("testItems", JsonUtils.changeList(testItems));

        // The product fields are always written as a nested object, so a round trip restores them
        // through the branch in createFromJson.
        JSONObject product = new JSONObject();
        product.put("name", productName);
        product.put("format", productFormat);
        product.put("desc", productDesc);
        jsonObject.put("product", product);


    }

    @Override
    public String toString() {
        return "InspectReport{" +
                "total='" + total + '\'' +
                ", reportNo='" + reportNo + '\'' +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", productName='" + productName + '\'' +
                ", productFormat='" + productFormat + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", testItems=" + testItems +
                '}';
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductFormat() {
        return productFormat;
    }

    public void setProductFormat(String productFormat) {
        this.productFormat = productFormat;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }
}
