/*
 * Mirrors one entry of a publish list with seven public string fields, and keeps a hard-coded JSON
 * sample, jsonString, whose data.publish array holds ten objects with exactly these keys. The
 * public no-argument constructor and public fields are what a reflection-based JSON mapper needs
 * to create instances and fill fields whose names match the keys. toString lists all seven fields.
 */
package com.dorvevio.hysd.bean;

/**
 * demo bean 类
 */
public class FastJsonBean {

    /**
     * In the sample it holds either "1" or "2".
     */
    public String open;
    /**
     * Kept as plain text, not parsed into a URL object. In the sample, its last two path segments
     * are the entry's type and topic_id.
     */
    public String topic_link;
    /**
     * A date kept as text in year-month-day form. Sample entries are ordered newest first, and
     * several share the same day.
     */
    public String time;
    public String topic_image;
    /**
     * Matches the first of the link's last two segments. For example, the entry with type "5" and
     * topic_id "190" has a link ending in /5/190.
     */
    public String type;
    /**
     * Numeric text. The sample ids fall from 202 to 175 in list order.
     */
    public String topic_id;
    /**
     * Not trimmed anywhere here, and two sample subjects end with a trailing space that a mapper
     * keeps.
     */
    public String subject;

    public FastJsonBean() {
    }

    /**
     * Static but not final, so any code can reassign it. The entries sit under data.publish, so a
     * parser must descend there before mapping each object to this class, and the top-level status
     * and code have no matching fields.
     */
    public static String jsonString = "{\n" +
            "  \"data\": {\n" +
            "    \"publish\": [\n" +
            "      {\n" +
            "        \"open\": \"1\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/1/202\",\n" +
            "        \"time\": \"2015-04-08\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/hd.png\",\n" +
            "        \"type\": \"1\",\n" +
            "        \"topic_id\": \"202\",\n" +
            "        \"subject\": \"活动模板1\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"open\": \"2\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/3/195\",\n" +
            "        \"time\": \"2015-04-08\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/pk.png\",\n" +
            "        \"type\": \"3\",\n" +
            "        \"topic_id\": \"195\",\n" +
            "        \"subject\": \"zheshi yige shenqi de \"\n" +
            "      },\n" +
            "      {\n" +
            "        \"open\": \"1\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/3/193\",\n" +
            "        \"time\": \"2015-04-08\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/pk.png\",\n" +
            "        \"type\": \"3\",\n" +
            "        \"topic_id\": \"193\",\n" +
            "        \"subject\": \"PK模板1\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"open\": \"1\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/5/190\",\n" +
            "        \"time\": \"2015-04-07\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/tp.png\",\n" +
            "        \"type\": \"5\",\n" +
            "        \"topic_id\": \"190\",\n" +
            "        \"subject\": \"投票模板2\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"open\": \"1\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/6/187\",\n" +
            "        \"time\": \"2015-04-07\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/qm.png\",\n" +
            "        \"type\": \"6\",\n" +
            "        \"topic_id\": \"187\",\n" +
            "        \"subject\": \"签名模板1\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"open\": \"1\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/1/186\",\n" +
            "        \"time\": \"2015-04-07\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/hd.png\",\n" +
            "        \"type\": \"1\",\n" +
            "        \"topic_id\": \"186\",\n" +
            "        \"subject\": \"活动模板1\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"open\": \"1\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/5/179\",\n" +
            "        \"time\": \"2015-04-03\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/tp.png\",\n" +
            "        \"type\": \"5\",\n" +
            "        \"topic_id\": \"179\",\n" +
            "        \"subject\": \"投票模板2\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"open\": \"1\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/5/178\",\n" +
            "        \"time\": \"2015-04-03\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/tp.png\",\n" +
            "        \"type\": \"5\",\n" +
            "        \"topic_id\": \"178\",\n" +
            "        \"subject\": \"投票模板2\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"open\": \"2\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/2/176\",\n" +
            "        \"time\": \"2015-04-03\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/wz.png\",\n" +
            "        \"type\": \"2\",\n" +
            "        \"topic_id\": \"176\",\n" +
            "        \"subject\": \"文章模板1 \"\n" +
            "      },\n" +
            "      {\n" +
            "        \"open\": \"1\",\n" +
            "        \"topic_link\": \"http://news.example/app/2/topic/show/3/175\",\n" +
            "        \"time\": \"2015-04-03\",\n" +
            "        \"topic_image\": \"http://news.example/static/images/app/pk.png\",\n" +
            "        \"type\": \"3\",\n" +
            "        \"topic_id\": \"175\",\n" +
            "        \"subject\": \"PK模板1\"\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  \"status\": \"success\",\n" +
            "  \"code\": \"10000\"\n" +
            "}";

    @Override
    public String toString() {
        // Each value is wrapped in quotes, so an unset field prints as 'null'.
        return "FastJsonBean{" +
                "open='" + open + '\'' +
                ", topic_link='" + topic_link + '\'' +
                ", time='" + time + '\'' +
                ", topic_image='" + topic_image + '\'' +
                ", type='" + type + '\'' +
                ", topic_id='" + topic_id + '\'' +
                ", subject='" + subject + '\'' +
                '}';
    }
}
