/*
 * Wraps one FinalDb store, the file sichuanfeiyi.db, with save, delete and lookup helpers for the
 * app's cached records. Most methods make a single call against one table. A few keep groups of
 * rows in step, notably the volunteer detail. Its images, praise avatars and comments live in
 * separate tables and are joined back on load by a parentName string plus the record id. Text
 * values reach the where-clauses through quote. The VolounTeerData belongs column separates list
 * rows (1) from detail rows (2).
 */
package com.telvalia.sichuanfeiyi.config;

import android.content.Context;
import android.database.DatabaseUtils;

import com.cd.libs.afinal.FinalDb;
import com.telvalia.sichuanfeiyi.bean.ChuanPraisebeandb;
import com.telvalia.sichuanfeiyi.bean.ChuanRenChild;
import com.telvalia.sichuanfeiyi.bean.ChuanRenChilddb;
import com.telvalia.sichuanfeiyi.bean.ChuanRenParertdb;
import com.telvalia.sichuanfeiyi.bean.CommenData;
import com.telvalia.sichuanfeiyi.bean.Guidebeandb;
import com.telvalia.sichuanfeiyi.bean.ImageBean;
import com.telvalia.sichuanfeiyi.bean.MapListData;
import com.telvalia.sichuanfeiyi.bean.NewsChilddb;
import com.telvalia.sichuanfeiyi.bean.NewsData;
import com.telvalia.sichuanfeiyi.bean.NewsDatadb;
import com.telvalia.sichuanfeiyi.bean.NewsParertdb;
import com.telvalia.sichuanfeiyi.bean.PraiseData;
import com.telvalia.sichuanfeiyi.bean.PushDB;
import com.telvalia.sichuanfeiyi.bean.SideFeiyiDataChild;
import com.telvalia.sichuanfeiyi.bean.SideFeiyiDataChilddb;
import com.telvalia.sichuanfeiyi.bean.SideFeiyiHotChild;
import com.telvalia.sichuanfeiyi.bean.SideFeiyiHotChilddb;
import com.telvalia.sichuanfeiyi.bean.UseChuanbeandb;
import com.telvalia.sichuanfeiyi.bean.UseEditroombeandb;
import com.telvalia.sichuanfeiyi.bean.UseErbeandb;
import com.telvalia.sichuanfeiyi.bean.UseSidebeandb;
import com.telvalia.sichuanfeiyi.bean.VolounTeerData;
import com.telvalia.sichuanfeiyi.bean.ZhuanPraisebeandb;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private Context context;
    /**
     * Created once in the constructor; every method goes through it, and getFinalDb hands out the
     * same handle for queries not wrapped here.
     */
    private FinalDb finalDb;

    public DbUtils(Context context) {
        this.context = context;
        // Opens or creates the database under a fixed file name, so every DbUtils built anywhere
        // reads and writes the same tables.
        finalDb = FinalDb.create(context, "sichuanfeiyi.db");
    }

    public FinalDb getFinalDb() {
        return finalDb;
    }

    /**
     * Turns any value into a single-quoted SQL literal for the where-strings below. String.valueOf
     * runs first, so a null becomes the text null and is quoted as 'null'. Embedded quotes are
     * then doubled, e.g. a'b becomes 'a''b'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Replaces the stored flag: any PushDB rows are deleted, then the argument is saved.
     */
    public void savePush(PushDB pushDB){
        // findAll only decides whether deleteAll is worth calling. The end result is at most one
        // PushDB row, the one isPush reads.
        List<PushDB> ubs = finalDb.findAll(PushDB.class);

        if (ubs!=null&&ubs.size()>0){
            finalDb.deleteAll(PushDB.class);
        }
        finalDb.save(pushDB);

    }

    //向数据库插入指引数据
    public void saveGuide(Guidebeandb guidebeandb){
        finalDb.save(guidebeandb);
    }

    //向数据库插入新闻父类数据
    public void saveNewsParert(NewsParertdb newsParert){
        finalDb.save(newsParert);
    }


    //向数据库插入新闻子类数据
    public void saveNewsChild(NewsChilddb newsChilddb){
        finalDb.save(newsChilddb);
    }

    //向数据库插入新闻数据
    public void saveNewsData(NewsDatadb newsDatadb){
        finalDb.save(newsDatadb);
    }

    //获得是否要推送
    public boolean isPush(){
        // Stays false until savePush has stored a row; if several rows exist only the first
        // counts.
        boolean push = false;
        List<PushDB> db = finalDb.findAll(PushDB.class);
        if (db!=null&&db.size()>0){
            push=  db.get(0).isPush();
        }
       return push;
    }

    //向数据库查询是否有指引记录
    public boolean getGuidedb(){
        // True once any guide row has been saved; the row's contents are not read here.
        List<Guidebeandb> ubs = finalDb.findAll(Guidebeandb.class);
        if (ubs!=null&&ubs.size()>0){
            return true;
        }else {
            return false;
        }
    }

    //删除数据库新闻数据
    public void deletDataDb(){
        // Check-then-delete pattern used throughout: findAll only serves to skip deleteAll when
        // the table is already empty.
        List<NewsDatadb> ncs = finalDb.findAll(NewsDatadb.class);
        if (ncs!=null&&ncs.size()>0){
            finalDb.deleteAll(NewsDatadb.class);
        }
    }

    //向数据库插入川人点赞数据
    public void saveChuanPraise(ChuanPraisebeandb chuanPraisebeandb){
        finalDb.save(chuanPraisebeandb);
    }

    //删除数据库川人点赞数据
    public void deletChuanPraiseDb(String id){
        // Praise rows are keyed by their state column holding the praised item's id, the same
        // column getChuanPraisedb compares against.
        List<ChuanPraisebeandb> ncs = finalDb.findAllByWhere(ChuanPraisebeandb.class, "state=" + quote(id));
        if (ncs!=null&&ncs.size()>0){
            finalDb.deleteByWhere(ChuanPraisebeandb.class, "state=" + quote(id));
        }
    }

    //向数据库查询川人点赞状态的值
    public ChuanPraisebeandb getChuanPraisedb(String id){
        // Loads the whole table and compares in Java instead of with a where-clause. The loop
        // never breaks, so if several rows share the id the last one wins; no match gives null.
        List<ChuanPraisebeandb> ubs = finalDb.findAll(ChuanPraisebeandb.class);
        if (ubs!=null&&ubs.size()>0){
            ChuanPraisebeandb praisebeandb=null;
            for (int i=0;i<ubs.size();i++){
                if (ubs.get(i)!=null&&ubs.get(i).getState().equals(id)){
                    praisebeandb=ubs.get(i);
                }
            }
            return praisebeandb;
        }else {
            return null;
        }
    }


    //获取父类新闻数据
    public NewsParertdb getNewsParertdb() {
        NewsParertdb parertdb = null;
        List<NewsParertdb> ubs = finalDb.findAll(NewsParertdb.class);
        if (ubs != null && ubs.size() > 0) {
            // Only the first stored parent row is returned; the printed lines just trace which
            // branch ran.
            System.out.println("cell me");
            parertdb = ubs.get(0);
        } else {
            System.out.println("not found");
        }
        return parertdb;
    }

    //获取新闻数据
    public List<NewsData> getNewsDatas(){
        // Each stored row is converted through toNewsData in table order; an empty table gives an
        // empty list.
        List<NewsDatadb> datadb =finalDb.findAll(NewsDatadb.class);
        List<NewsData> datas=new ArrayList<NewsData>();
        for (NewsDatadb newsDatadb:datadb){
            datas.add(newsDatadb.toNewsData());
        }
        return datas;
    }

    public void deleteVolounteerListData(){
        // belongs=1 marks list rows, so this clears the cached list while leaving the detail rows
        // (belongs=2) written by saveVolounTeerDetailData.
        List<VolounTeerData> ncs = finalDb.findAllByWhere(VolounTeerData.class,"belongs=1");
        if (ncs!=null&&ncs.size()>0){
            finalDb.deleteByWhere(VolounTeerData.class,"belongs=1");
        }
    }

    /**
     * Saves the object as given without setting belongs, so it shows up in getVolounTeerListData
     * only if the caller already set belongs to 1.
     */
    public void saveVolounTeerData(VolounTeerData volounTeerData){
        finalDb.save(volounTeerData);
    }

    public List<VolounTeerData> getVolounTeerListData(){
        return finalDb.findAllByWhere(VolounTeerData.class,"belongs=1");
    }

    public void deleteVolounteerDetailData(String id){
        // Matches only the detail copy for this id; a list row with the same id survives.
        List<VolounTeerData> ncs = finalDb.findAllByWhere(VolounTeerData.class,"belongs=2 and id="+quote(id));
        if (ncs!=null&&ncs.size()>0) {
            finalDb.deleteByWhere(VolounTeerData.class,"belongs=2 and id="+quote(id));
        }
    }



    /**
     * Replaces the stored detail (belongs=2) for data's id.
     * Images, comments and praise avatars are each replaced as a group before the record itself is
     * saved; a null data does nothing, while null inner lists throw.
     */
    public void saveVolounTeerDetailData(VolounTeerData data){
        if(data!=null){
            // Deletes without checking first, so repeated saves for the same id leave a single
            // detail row.
            finalDb.deleteByWhere(VolounTeerData.class, "belongs=2 and id=" + quote(data.getId()));
            data.setBelongs(2);//修改所属性，2代表详情
            // Each image URL becomes an ImageBean tagged with the detail parent name and this id,
            // which is how getVolounTeerDetailData finds them again.
            List<ImageBean> imageBeans = new ArrayList<ImageBean>();
            for (String imageSrc : data.getImgsrcList()) {
                ImageBean bean = new ImageBean();
                bean.setSrc(imageSrc);
                bean.setParentName("VolounteerEventDetailActivity");
                bean.setParentId(data.getId());
                imageBeans.add(bean);
            }
            // saveImageBeanList clears this parent's old images before inserting, but only when
            // the new list is non-empty.
            saveImageBeanList(imageBeans);
            List<CommenData> commenDatas = new ArrayList<CommenData>();
            for (CommenData commenData : data.getCommentList()) {
                commenData.setParentName("VolounteerEventDetailActivity");
                commenData.setParentId(data.getId());
                // Comments are stored with belongs 1 for this parent; getVolounTeerDetailData
                // reads them back with the same value, so the two must stay equal.
                commenData.setBelongs(1);
                commenDatas.add(commenData);
            }
            saveCommentDataList(commenDatas);
            // Praise avatars go in the same image table under a second parent name, keeping them
            // apart from the event images with the same id.
            List<ImageBean> praiseList = new ArrayList<ImageBean>();
            for (String imageSrc : data.getuImgList()) {
                ImageBean bean = new ImageBean();
                bean.setSrc(imageSrc);
                bean.setParentName("VolounteerEventDetailPraise");
                bean.setParentId(data.getId());
                praiseList.add(bean);
            }
            saveImageBeanList(praiseList);
            // The record itself is written last, after its child lists are in their own tables.
            finalDb.save(data);
        }
    }

    /**
     * Looks up the belongs=2 copy the save method writes, then fills its
     * three child lists from the image and comment tables under the same parent names.
     */
    public VolounTeerData getVolounTeerDetailData(String id){
        // If several detail rows match, only the first is filled and returned; no match gives
        // null.
        List<VolounTeerData> datas =finalDb.findAllByWhere(VolounTeerData.class,"belongs=2 and id="+quote(id));
        if (datas!=null&&datas.size()>0){
            datas.get(0).setImgsrcList(getImageStringList("VolounteerEventDetailActivity", id));
            datas.get(0).setCommentList(getVolounTeerCommentList("VolounteerEventDetailActivity", id,1));
            datas.get(0).setuImgList(getImageStringList("VolounteerEventDetailPraise", id));
            return datas.get(0);
        }
        return null;
    }

    public void saveImageBean(ImageBean imageBean){
        finalDb.save(imageBean);
    }

    public void saveImageBeanList(List<ImageBean> datas){
        if (datas!=null&&datas.size()>0){
            // Clears the whole group named by the first element, so every element should carry
            // that same parentName and parentId. A null or empty list deletes nothing.
            finalDb.deleteByWhere(ImageBean.class,"parentName="+quote(datas.get(0).getParentName())+" and parentId="+quote(datas.get(0).getParentId()));
            for(ImageBean imageBean:datas){
                saveImageBean(imageBean);
            }
        }
    }

    public List<ImageBean> getImageBeanList(String parenName, String parentId){
        return finalDb.findAllByWhere(ImageBean.class,"parentName="+quote(parenName)+" and parentId="+quote(parentId));
    }

    public List<String> getImageStringList(String parenName, String parentId) {
        // Builds a fresh list of src values in query order; it is empty rather than null when
        // nothing matches.
        List<ImageBean> dbDatas = finalDb.findAllByWhere(ImageBean.class, "parentName=" + quote(parenName) + " and parentId=" + quote(parentId));
        List<String> datas = new ArrayList<String>();
        if (dbDatas != null && dbDatas.size() > 0) {
            for (ImageBean imageBean : dbDatas) {
                datas.add(imageBean.getSrc());
            }
            return datas;
        } else {
            return datas;
        }
    }


    public void saveCommentDataList(List<CommenData> datas){
        if (datas!=null&&datas.size()>0){
            // Same group replacement as for images, keyed on the first element's parentName,
            // parentId and belongs. belongs is an int and is concatenated unquoted.
            finalDb.deleteByWhere(CommenData.class, "parentName=" + quote(datas.get(0).getParentName()) + " and parentId=" + quote(datas.get(0).getParentId()) + " and belongs=" + datas.get(0).getBelongs());
            for(CommenData commentData:datas){
                saveCommenData(commentData);
            }
        }
    }

    /**
     * Here the group key comes from the arguments and is stamped onto each element before saving,
     * so elements from mixed parents all end up in that one group.
     */
    public void saveCommentDataList(List<CommenData> datas, String parentName, String parentId, int belongs) {
        if (datas != null && datas.size() > 0) {
            finalDb.deleteByWhere(CommenData.class, "parentName=" + quote(parentName) + " and parentId=" + quote(parentId) + " and belongs=" + belongs);
            for (CommenData commentData : datas) {
                commentData.setParentName(parentName);
                commentData.setParentId(parentId);
                commentData.setBelongs(belongs);
                saveCommenData(commentData);
            }
        }
    }


    public void saveCommenData(CommenData commenData){
        finalDb.save(commenData);
    }

    public boolean unableDelete(String id,int hasSynchronization){
        boolean flag = false;
        // True only when a comment with this id has hasSynchronization=1.
        List<CommenData> datas =finalDb.findAllByWhere(CommenData.class," id="+quote(id)+"  and  hasSynchronization=1");
        if (datas!=null&&datas.size()>0){
           flag=true;
         }
        return flag;
    }

    public void  deleteComment(String id){
        // Deletes every comment row with this id, whatever its parent or belongs.
        finalDb.deleteByWhere(CommenData.class,"id="+quote(id));
    }

    /**
     * Reads one comment group by the same three keys saveCommentDataList uses to replace it.
     */
    public List<CommenData> getVolounTeerCommentList(String parenName,String parentId,int belongs){
        return finalDb.findAllByWhere(CommenData.class, "parentName=" + quote(parenName) + " and parentId=" + quote(parentId) + " and belongs=" + belongs);
    }

    public List<CommenData> getVolounTeerCommenData(){
        return finalDb.findAll(CommenData.class);
    }

    public List<CommenData> getCommenData(){
        return finalDb.findAll(CommenData.class);
    }

    public List<CommenData> getCommenData(String parenName, String parentId, int belongs){
        return finalDb.findAllByWhere(CommenData.class, "parentName=" + quote(parenName) + " and parentId=" + quote(parentId) + " and belongs=" + belongs);
    }

    public void deletePraiseData(String parentId) {
        finalDb.deleteByWhere(PraiseData.class, "parentId = " + quote(parentId));
    }

    public void savePraiseData(PraiseData praiseData) {
        if (praiseData != null) {
            // Removes any earlier row for the same parentId first, so each parent keeps at most
            // one praise row, the one getPraiseData returns.
            finalDb.deleteByWhere(PraiseData.class, "parentId = " + quote(praiseData.getParentId()));
            finalDb.save(praiseData);
        }
    }

    public PraiseData getPraiseData(String parentId) {
        List<PraiseData> datas = finalDb.findAllByWhere(PraiseData.class, "parentId = " + quote(parentId));
        // Null when nothing matches; otherwise the first row.
        return (datas == null || datas.size() <= 0) ? null : datas.get(0);
    }

    public void deleteMapListDatas() {
        List<MapListData> datas = finalDb.findAll(MapListData.class);
        if (datas != null && datas.size() != 0)
            finalDb.deleteAll(MapListData.class);
    }

    public void saveMapListData(MapListData mapListData) {
        finalDb.save(mapListData);
    }

    public List<MapListData> getMapListDataByCode(int cityCode) {
        // cityCode is an int, so it goes into the clause directly without quote.
        return finalDb.findAllByWhere(MapListData.class, "cityCode = " + cityCode);
    }

    //向数据库插入川人风采父类数据
    public void saveChuanRenParert(ChuanRenParertdb chuanRenParertdb){
        finalDb.save(chuanRenParertdb);
    }


    //向数据库插入川人风采子类数据
    public void saveChuanRenChild(ChuanRenChilddb chuanRenChilddb){
        finalDb.save(chuanRenChilddb);
    }

    //删除数据库川人风采数据
    public void deletChuanRenDb(){
        // Clears both the parent and child tables, each only if it holds rows.
        List<ChuanRenParertdb> nbs = finalDb.findAll(ChuanRenParertdb.class);
        if (nbs!=null&&nbs.size()>0){
            finalDb.deleteAll(ChuanRenParertdb.class);
        }

        List<ChuanRenChilddb> ncs = finalDb.findAll(ChuanRenChilddb.class);
        if (ncs!=null&&ncs.size()>0){
            finalDb.deleteAll(ChuanRenChilddb.class);
        }
    }

    //向数据库查询川人风采父类的值
    public ChuanRenParertdb getChuanRenParertdb(){
        List<ChuanRenParertdb> ubs = finalDb.findAll(ChuanRenParertdb.class);
        if (ubs!=null&&ubs.size()>0){
            return ubs.get(0);
        }else {
            return null;
        }
    }

    //向数据库查询川人风采子类的值
    public List<ChuanRenChild> getChuanRenChilddb(){
        // Converts each stored child through toChuanRenChild in table order.
        List<ChuanRenChilddb> childdbs =finalDb.findAll(ChuanRenChilddb.class);
        List<ChuanRenChild> childs = new ArrayList<ChuanRenChild>();
        for (int i=0;i<childdbs.size();i++){
            childs.add(childdbs.get(i).toChuanRenChild());
        }
        return childs;
    }


    //按id删除数据库川人风采子类数据
    public void deleteChuanRenChildById(String id){
        // Removes only the child row with this id; the parent row is untouched.
        finalDb.deleteByWhere(ChuanRenChilddb.class,"id="+quote(id));
    }



    //向数据库插入川人转发数据
    public void saveZhuanPraise(ZhuanPraisebeandb zhuanPraisebeandb){
        finalDb.save(zhuanPraisebeandb);
    }

    //删除数据库川人转发点赞数据
    public void deletZhuanPraiseDb(String id){
        // Keyed on the state column holding the item id, mirroring deletChuanPraiseDb.
        List<ZhuanPraisebeandb> ncs = finalDb.findAllByWhere(ZhuanPraisebeandb.class, "state=" + quote(id));
        if (ncs!=null&&ncs.size()>0){
            finalDb.deleteByWhere(ZhuanPraisebeandb.class, "state=" + quote(id));
        }
    }

    //向数据库查询川人转发点赞状态的值
    public ZhuanPraisebeandb getZhuanPraisedb(String id){
        // Same full-table scan as getChuanPraisedb: the last row whose state equals id wins, and
        // no match gives null.
        List<ZhuanPraisebeandb> ubs = finalDb.findAll(ZhuanPraisebeandb.class);
        if (ubs!=null&&ubs.size()>0){
            ZhuanPraisebeandb praisebeandb=null;
            for (int i=0;i<ubs.size();i++){
                if (ubs.get(i)!=null&&ubs.get(i).getState().equals(id)){
                    praisebeandb=ubs.get(i);
                }
            }
            return praisebeandb;
        }else {
            return null;
        }
    }


    //删除身边飞翼热门数据
    public void deletSideFeiyiHotDb(){
        List<SideFeiyiHotChilddb> ncs = finalDb.findAll(SideFeiyiHotChilddb.class);
        if (ncs!=null&&ncs.size()>0){
            finalDb.deleteAll(SideFeiyiHotChilddb.class);
        }
    }

    //删除身边飞翼数据
    public void deletSideFeiyiDataDb(){
        List<SideFeiyiDataChilddb> ncs = finalDb.findAll(SideFeiyiDataChilddb.class);
        if (ncs!=null&&ncs.size()>0){
            finalDb.deleteAll(SideFeiyiDataChilddb.class);
        }


    }

    //向数据库插入身边飞翼子类数据
    public void saveSideFeiyiDataChild(SideFeiyiDataChilddb sideFeiyiDataChilddb){
        finalDb.save(sideFeiyiDataChilddb);
    }


    //向数据库插入身边飞翼热门数据
    public void saveSideFeiyiHotChild(SideFeiyiHotChilddb sideFeiyiHotChilddb){
        finalDb.save(sideFeiyiHotChilddb);
    }

    //向数据库查询身边飞翼子类的值
    public List<SideFeiyiDataChild> getSideFeiyiDataChilddb(){
        // Converts each stored row through toSideFeiyiDataChild in table order.
        List<SideFeiyiDataChilddb> childdbs =finalDb.findAll(SideFeiyiDataChilddb.class);
        List<SideFeiyiDataChild> childs = new ArrayList<SideFeiyiDataChild>();
        for (int i=0;i<childdbs.size();i++){
            childs.add(childdbs.get(i).toSideFeiyiDataChild());
        }
        return childs;
    }

    //向数据库查询身边飞翼子类热门数据的值
    public List<SideFeiyiHotChild> getSideFeiyiHotChilddb(){
        // Converts each stored hot row through toSideFeiyiHotChild in table order.
        List<SideFeiyiHotChilddb> childdbs =finalDb.findAll(SideFeiyiHotChilddb.class);
        List<SideFeiyiHotChild> childs = new ArrayList<SideFeiyiHotChild>();
        for (int i=0;i<childdbs.size();i++){
            childs.add(childdbs.get(i).toSideFeiyiHotChild());
        }
        return childs;
    }

    public void saveUseSide(UseSidebeandb useSidebeandb){
        finalDb.save(useSidebeandb);
    }


    /**
     * Presence flag: true once saveUseSide has stored any row.
     */
    public boolean getUseSidedb(){
        List<UseSidebeandb> ubs = finalDb.findAll(UseSidebeandb.class);
        if (ubs!=null&&ubs.size()>0){
            return true;
        }else {
            return false;
        }
    }

    public void saveEditroom(UseEditroombeandb useEditroombeandb){
        finalDb.save(useEditroombeandb);
    }


    /**
     * Presence flag: true once saveEditroom has stored any row.
     */
    public boolean getUseEditroomdb(){
        List<UseEditroombeandb> ubs = finalDb.findAll(UseEditroombeandb.class);
        if (ubs!=null&&ubs.size()>0){
            return true;
        }else {
            return false;
        }
    }

    public void saveUseChuan(UseChuanbeandb useChuanbeandb){
        finalDb.save(useChuanbeandb);
    }


    /**
     * Presence flag: true once saveUseChuan has stored any row.
     */
    public boolean getUseChuandb(){
        List<UseChuanbeandb> ubs = finalDb.findAll(UseChuanbeandb.class);
        if (ubs!=null&&ubs.size()>0){
            return true;
        }else {
            return false;
        }
    }

    public void saveUseEr(UseErbeandb useErbeandb){
        finalDb.save(useErbeandb);
    }


    /**
     * Presence flag: true once saveUseEr has stored any row.
     */
    public boolean getUseErdb(){
        List<UseErbeandb> ubs = finalDb.findAll(UseErbeandb.class);
        if (ubs!=null&&ubs.size()>0){
            return true;
        }else {
            return false;
        }
    }

}
