/*
 * Reads the app's XML feature configuration into a two-level map. Each child element name of the
 * root becomes a section key. Within a section, only the five module elements named by
 * ConfigManager's ORDER_MODULE_ constants are kept. resXml reads the packaged raw resource and
 * localXml reads a file on external storage; both pass the stream to parseXml, close it through
 * closeQuietly, and return null when parsing throws. getBean separately reads a className element
 * from a configbk.xml file and instantiates that class by reflection.
 */
package eye.android.configs;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utilss.LogTools;

public class XMLUtilBk {

    /**
     * 获取bean
     */
    public static Object getBean() {
        // Returns null if anything fails, because every exception is caught below. Failures
        // include a missing file, no className element (item(0) is then null), an unknown class
        // name, or a class without an accessible no-argument constructor.
        LogTools.saveLog("app_config","XMLUtil---getBean");
        Object obj = null;
        try {
            // 2.获取xml
            // 2.1建立解析xml的工厂
            DocumentBuilderFactory dFactory = DocumentBuilderFactory
                    .newInstance();
            // Entity references are kept as reference nodes instead of being replaced by their
            // text.
            dFactory.setExpandEntityReferences(false);
            // 2.2实例化解析xml的工具
            DocumentBuilder builder = dFactory.newDocumentBuilder();
            // This is a relative path, so it is resolved against the process working directory.
            Document doc = builder.parse(new File("configbk.xml"));
            Uri uri2 = Uri.parse("android.resource://app.example/2131034123");
            LogTools.saveLog("app_config","getBean---uri2="+uri2);
            // 4.1通过getElementsByTagName获取到根节点名下的所子节点
            NodeList nodeList_className = doc
                    .getElementsByTagName("className");
            // 4.2通过item获，取到className名下的文本节点
            Node className = nodeList_className.item(0).getFirstChild();
            // 5.获取文本节点名，就是我们配置的class的类名
            String value_className = className.getNodeValue();
            LogTools.saveLog("app_config","getBean---cName="+value_className);
            // 6.通过value_className这个名字，找到对应的类
            Class<?> c = Class.forName(value_className);
            // 7.实例化这个类的对象
            obj = c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static HashMap<String, HashMap<String, String>> localXml() {
        String path = Environment.getExternalStorageDirectory() + "/eye4/configbk.xml";
        // Reads the path as a file. If it is missing or cannot be parsed, the result is null.
        InputStream inStream = null;
        HashMap<String, HashMap<String, String>> map = null;
        try {
            inStream = new FileInputStream(path);
            map = parseXml(inStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is still null here if the FileInputStream constructor threw; closeQuietly
            // accepts that.
            closeQuietly(inStream);
        }
        return map;
    }

    /**
     * Parses the packaged configbk raw resource. Only errors raised while parsing are caught,
     * because openRawResource is called outside the try. A caught error is logged and yields null,
     * which ConfigManager.initConfig turns into an empty map.
     */
    public static HashMap<String, HashMap<String, String>> resXml(Context mContext) {
        InputStream inStream = mContext.getResources().openRawResource(
                R.raw.configbk);
        HashMap<String, HashMap<String, String>> map = null;
        try {
            map = parseXml(inStream);
        } catch (Exception e) {
            LogTools.saveLog("app_config","XMLUtil---resXml---e="+e);
            e.printStackTrace();
        } finally {
            closeQuietly(inStream);
        }
        return map;
    }

    /**
     * Closes a stream and swallows close errors so they cannot replace the parse result. A null
     * stream is ignored.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * 解析xml文档 最后将解析到的数据用HashMap保存起来
     *
     * @param inStream
     * @return 以根节点下各子节点名为键的配置表
     * @throws Exception
     */
    public static HashMap<String, HashMap<String, String>> parseXml(
            InputStream inStream) throws Exception {
        /* 最外面Map */
        HashMap<String, HashMap<String, String>> hashMapAll = new HashMap<String, HashMap<String, String>>();


        // Each call builds a new factory and builder, so no parser state is shared between calls.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(inStream);
        // 拿到xml文档所有内容
        Element root = document.getDocumentElement();
        LogTools.saveLog("app_config","XMLUtil---parseXml---name root="+root.getNodeName());
        // 拿到xml文档中所有的元素 也就是根目录下面的子节点
        NodeList childNodes = root.getChildNodes();
        // 遍历结点
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node childNode = childNodes.item(j);
            // Only element children count. The whitespace text and comment nodes between elements
            // are skipped.
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                // 转换类型
                Element childElement = (Element) childNode;
                LogTools.saveLog("app_config","XMLUtil---parseXml---name node="+childElement.getNodeName());
                // Sections are keyed by element name, so a later sibling with the same name
                // replaces an earlier one. Example:
                // <config><OEM><smartUI>smart_mqtt</smartUI><logo>x</logo></OEM></config> yields
                // {OEM={smartUI=smart_mqtt}}. The root element's own name is not checked.
                hashMapAll.put(childElement.getNodeName(),
                        parseThreadNode((Element) childNode));

            }
        }
        LogTools.saveLog("app_config","XMLUtil---parseXml---size="+hashMapAll.size());
        return hashMapAll;
    }


    /**
     * 解析某个配置节点下的子节点，只保留已知的配置项
     *
     * @param mElement
     * @return
     */
    private static HashMap<String, String> parseThreadNode(Element mElement) {
        // Collects only the five known module elements. Any other child is logged and dropped, and
        // a repeated module element overwrites the earlier value.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        NodeList childNodes = mElement.getChildNodes();
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node childNode = childNodes.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) childNode;
                LogTools.saveLog("app_config","XMLUtil---parseSecondNode---name node="+childElement.getNodeName());
                if (ConfigManager.ORDER_MODULE_START_APP.equals(childElement.getNodeName())) {
                    // The stored value is the node value of the element's first child, normally
                    // its text. An empty element has no first child, so getFirstChild() returns
                    // null. The resulting exception propagates out of parseXml, and resXml or
                    // localXml then returns null for the whole file.
                    hashMap.put(ConfigManager.ORDER_MODULE_START_APP, childElement
                            .getFirstChild().getNodeValue());
                }
                else if (ConfigManager.ORDER_MODULE_SMARTUI.equals(childElement.getNodeName())) {
                    hashMap.put(ConfigManager.ORDER_MODULE_SMARTUI, childElement.getFirstChild()
                            .getNodeValue());
                }
                else if (ConfigManager.ORDER_MODULE_DEVICE_ADD.equals(childElement.getNodeName())) {
                    hashMap.put(ConfigManager.ORDER_MODULE_DEVICE_ADD, childElement.getFirstChild()
                            .getNodeValue());
                }
                else if (ConfigManager.ORDER_MODULE_SYSTEM_SET.equals(childElement.getNodeName())) {
                    hashMap.put(ConfigManager.ORDER_MODULE_SYSTEM_SET, childElement.getFirstChild()
                            .getNodeValue());
                }
                else if (ConfigManager.ORDER_MODULE_PUSH_TYPE.equals(childElement.getNodeName())) {
                    hashMap.put(ConfigManager.ORDER_MODULE_PUSH_TYPE, childElement.getFirstChild()
                            .getNodeValue());
                }

            }
        }
        return hashMap;

    }

}
