package com.yltianmu.gamesdk.model.params;

/**
 * 游戏下单的支付参数
 */
public class TMPayParams {

    private String username;        //支付账号
    private double amount;          //充值金额
    private String orderid;         //订单号
    private String rolename;        //角色名称
    private String rolenid;         //角色id
    private String productname;     //商品名称
    private String productDesc;     //商品描述
    private String gameServerName;  //区服名称
    private String gameServerId;    //区服id
    private String extra;           //扩展信息

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolenid(String rolenid) {
        this.rolenid = rolenid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
