/*
 * Checks that each model class gives back the same text after a round trip: it is read from a JSON
 * array in the server's key layout by JsonUtils.changeJsonArray and written back by
 * JsonUtils.changeList, nested objects and lists included. A second test checks that one element
 * that is not an object makes the whole conversion throw JSONException.
 */
package com.beltador.qy.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.beltador.qy.AppTestBase;
import com.beltador.qy.core.json.JsonUtils;
import com.beltador.qy.core.json.Jsonable;
import com.beltador.qy.manager.data.EnterpriseData;
import com.beltador.qy.manager.enterprise.EnterpriseAlbum;
import com.beltador.qy.manager.enterprise.EnterpriseIndex;
import com.beltador.qy.manager.enterprise.EnterprisePhoto;
import com.beltador.qy.manager.enterprise.EnterpriseProfile;
import com.beltador.qy.manager.enterprise.Networks;
import com.beltador.qy.manager.report.InspectReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;

/** The models as the server sends them and as CacheManager keeps them: JSON lists, read and written back. */
public class ModelJsonTest extends AppTestBase {

    @Test
    public void modelsReadTheServersKeysAndWriteThemBack() throws JSONException {
        // keys in the order writeToJson puts them, so the texts compare
        roundTrip(EnterpriseAlbum.class, "[{'id':'12','albumName':'Factory','coverUrl':'http://h/f.png','photoCount':25},"
            + "{'id':'13','albumName':'Trade fairs','coverUrl':'http://h/t.png','photoCount':2}]");
        roundTrip(EnterprisePhoto.class, "[{'id':'11-1','imgName':'Green Tea','imgUrl':'http://h/y.png','thumbUrl':'http://h/s.png','productId':'101'},"
            + "{'id':'11-3','imgName':'Gift box','imgUrl':'http://h/g.png','thumbUrl':'http://h/t.png','productId':'0'}]");
        roundTrip(Networks.class, "[{'id':'1','name':'Beijing branch','address':'18 Chaoyang Road','telephone':'010-88886666',"
            + "'latitude':'39.9042','longitude':'116.4074'}]");
        // The date is a number, and it must be written back as that same number for the texts to
        // match.
        roundTrip(EnterpriseData.class, "[{'attachmentsId':'7','name':'Catalogue','attachmentsUrl':'http://h/c.pdf','date':1704110400000}]");
        // recommendedInfoList is a nested array of objects, which must round-trip element by
        // element.
        roundTrip(EnterpriseProfile.class, "[{'introduction':'Tea drinks','contact':'Ms. Chen','telPhone':'010-1','email':'s@x.example',"
            + "'address':'18 Chaoyang Road','officialSite':'http://x.example',"
            + "'recommendedInfoList':[{'id':'1','name':'Online store','way':'http://shop'},{'id':'3','name':'Hotline','way':'400'}]}]");
        // enterpriseImgUrls is an array of plain strings, not objects.
        roundTrip(EnterpriseIndex.class, "[{'id':'1001','organization':'1','enterpriseName':'Sunrise','logo':'http://h/l.png',"
            + "'enterpriseImgUrl':'http://h/a.png','enterpriseImgUrls':['http://h/a.png','http://h/b.png']}]");
        // testItems and product nest a list and a single object inside one report.
        roundTrip(InspectReport.class, "[{'total':'2','pdfUrl':'http://h/r.pdf','reportNO':'QC-1',"
            + "'testItems':[{'name':'Lead','result':'none','standard':'GB 2762'},{'name':'Protein','result':'3.3','standard':'GB 1'}],"
            + "'product':{'name':'Green Tea','format':'250ml','desc':'Unsweetened'}}]");
    }

    @Test
    public void oneBadElementFailsTheWholeList() throws JSONException {
        try {
            // The first element is valid; the second, the number 5, is what fails.
            JsonUtils.changeJsonArray(new JSONArray("[{'id':'1','name':'a','address':'b','telephone':'c','latitude':'1',"
                + "'longitude':'2'}, 5]"), Networks.class);
            // Reached only if no exception was thrown.
            fail("a number is no network");
        } catch (JSONException expected) {
        }
    }

    /** Read from the server's JSON and written back the same (so what is cached reads back the same too). */
    private static <V extends Jsonable> void roundTrip(Class<V> type, String json) throws JSONException {
        // The strings are parsed first and compared through source.toString(). This lets the tests
        // use single quotes, which org.json accepts when reading, because both sides are then
        // written by org.json.
        JSONArray source = new JSONArray(json);
        // Any key that a model drops, renames or moves changes the written text and fails the
        // comparison.
        assertEquals(source.toString(), JsonUtils.changeList(JsonUtils.changeJsonArray(source, type)).toString());
    }
}
