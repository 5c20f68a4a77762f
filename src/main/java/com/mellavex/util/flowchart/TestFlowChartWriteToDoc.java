/*
 * Round-trips the shared sample: loads it into a FlowChart, writes it back with writeToDoc into
 * memory, decodes the bytes as UTF-8 and parses them into a DOM. It checks the format of what was
 * written rather than exact values. The root is checked first, then each shape element goes to a
 * checker chosen by its style attribute. Checks fail through assertions or through the exception
 * thrown when Integer, Long or Double parsing meets malformed text, including an absent attribute,
 * since DOM getAttribute returns an empty string for one.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.Rect;
import com.mellavex.util.StrFunc;
import com.mellavex.util.XmlFunc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 *	描述:测试flowchartparser对flowchart描述的正确性
 * 
 */
public class TestFlowChartWriteToDoc extends TestCase {

	/**
	 * <li>步骤<br clear="none">
	 * 1.新建flowchart，通过输入流程图test_flowchartparser.xml进行初始化
	 * <br clear="none">
	 * 2.对1中的flowchart对象通过新建的xml接口生成一个xml描述<br clear="none">
	 * 3.判断2中生成的xml描述是否符合标准
	 * @throws Exception
	 */
	public void testWriteToDoc() throws Exception {
		FlowChart fc = new FlowChart();
		InputStream fis = Settings4Test.getTestInputStream(
				"test_flowchartparser.xml");
		try {
			fc.loadFromDoc(fis);
		} finally {
			fis.close();
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		fc.writeToDoc(bos);

		String result = new String(bos.toByteArray(), "UTF-8");
		bos.close();
		Document doc = XmlFunc.getDocument(result);
		//检查根元素的属性
		Element root = (Element) doc.getFirstChild();
		checkRoot(root);

		NodeList shapes = doc.getElementsByTagName("shape");
		for (int i = 0; i < shapes.getLength(); i++) {
			Element ele = (Element) shapes.item(i);
			String style = ele.getAttribute("style");
			// The style's index in Shape.SHAPE_STYLE_STRS picks the checker; for example, index 0
			// goes to checkStraight. The switch skips -1 as an unmatched style, and any index
			// above 8 throws a RuntimeException.
			int type = ArrayFunc.find(Shape.SHAPE_STYLE_STRS, style, true, -1);
			switch (type) {
			case -1:
				break;
			case 0:
				checkStraight(ele);
				break;
			case 1:
				checkPolyLine(ele);
				break;
			case 2:
				checkCurved(ele);
				break;
			case 3:
				checkImage(ele);
				break;
			case 4:
				checkRectangle(ele);
				break;
			case 5:
				checkTraingle(ele);
				break;
			case 6:
				checkEllipse(ele);
				break;
			case 7:
				checkRoundRect(ele);
				break;
			case 8:
				checkDiamond(ele);
				break;
			default:
				throw new RuntimeException();
			}
		}
	}

	/**
	 * The root carries border attributes like a shape, plus a numeric version and an integer width
	 * and height. Each value is parsed only so that bad text throws.
	 */
	private void checkRoot(Element root) {
		checkBorder(root);

		//version值是不是double类型的
		String version = root.getAttribute("version");
		Double.parseDouble(version);

		//width
		String width = root.getAttribute("width");
		Integer.parseInt(width);

		//height
		String height = root.getAttribute("height");
		Integer.parseInt(height);
	}

	private void checkImage(Element ele) {
		String imgid = ele.getAttribute("imgid");
		assertTrue("imgid的长度应该大于0", imgid.length() > 0);
	}

	private void checkTraingle(Element ele) {
	}

	private void checkStraight(Element ele) {
		checkId(ele);
		checkBorder(ele);
		checkLine(ele);
	}

	private void checkRoundRect(Element ele) {
		checkId(ele);
		checkRect(ele);
		checkBorder(ele);
		checkRichTextShape(ele);
	}

	private void checkRectangle(Element ele) {
		checkId(ele);
		checkRect(ele);
		checkBorder(ele);
		checkRichTextShape(ele);
	}

	private void checkPolyLine(Element ele) {
		checkId(ele);
		checkBorder(ele);
		checkTurningPoints(ele);
		checkLine(ele);
	}

	private void checkLine(Element ele) {
		NodeList nodes = ele.getChildNodes();
		// Counts every child node, text nodes included, so whitespace between head and tail in the
		// written XML would fail this check. Head must come before tail.
		assertEquals("polyline子节点应该只有两个:", 2, nodes.getLength());
		Element head = (Element) nodes.item(0);
		assertEquals("head", head.getNodeName());
		checkLineHead(head);
		Element tail = (Element) nodes.item(1);
		assertEquals("tail", tail.getNodeName());
		checkLineHead(tail);
	}

	private void checkLineHead(Element ele) {
		String arrow = ele.getAttribute("arrow");
		int type = ArrayFunc.find(LineHead.LINEHEAD_ARROW_STYLE, arrow, true,
				-1);
		// The arrow must name one of the first six entries of LineHead.LINEHEAD_ARROW_STYLE, so a
		// name that is not found fails.
		assertTrue("type应该位于0-5", (type == 0)
				|| (type == 1)
				|| (type == 2)
				|| (type == 3)
				|| (type == 4)
				|| (type == 5));
		String position = ele.getAttribute("position");
		// Position is x and y joined by a dot: for example, "20.30" splits into 20 and 30, and
		// each part must parse as an int.
		String[] ps = position.split("\\.");
		assertEquals("position应该只有两个子字符串", 2, ps.length);

		Integer.parseInt(ps[0]);
		Integer.parseInt(ps[1]);
	}

	private void checkTurningPoints(Element ele) {
		String ps = ele.getAttribute("points");
		// Points are comma-separated x.y pairs: for example, "400.370,20.370" gives the two points
		// (400,370) and (20,370).
		String[] points = ps.split(",");
		for (int i = 0; i < points.length; i++) {
			String point = points[i];
			String[] xy = point.split("\\.");
			assertEquals("point应该能被拆分为两个字符串", 2, xy.length);
			Integer.parseInt(xy[0]);
			Integer.parseInt(xy[1]);
		}
	}

	private void checkEllipse(Element ele) {
		checkId(ele);
		checkRect(ele);
		checkBorder(ele);
		checkRichTextShape(ele);
	}

	private void checkDiamond(Element ele) {
		checkId(ele);
		checkRect(ele);
		checkBorder(ele);
		checkRichTextShape(ele);
	}

	private void checkCurved(Element ele) {
	}

	/**
	 * 
	 * 描述:检查ShapeBorder是否是符合标准
	 *
	 * @param ele
	 */
	private void checkBorder(Element ele) {
		String borderstyle = ele.getAttribute("borderstyle");
		int position = ArrayFunc.find(ShapeBorder.LINE_STYLE_STRS,
				borderstyle, true, -1);
		assertTrue(
				"borderstyle位置只能在0-4之间",
				(position == 0)
						|| (position == 1)
						|| (position == 2)
						|| (position == 3)
						|| (position == 4));
		String bordercolor = ele.getAttribute("bordercolor");
		// An empty bordercolor makes charAt(0) throw, which also fails the test.
		assertTrue("bordercolor应该以#开头或者t开头", (bordercolor.charAt(0) == '#')
				|| (bordercolor.charAt(0) == 't'));
		String borderwidth = ele.getAttribute("borderwidth");
		// Border width may be fractional, unlike rect values, which must be integers.
		Double.parseDouble(borderwidth);
	}

	/**
	 * 
	 * 描述:检查是否是按照约定的rect格式进行输出的
	 *
	 * @param ele
	 */
	private void checkRect(Element ele) {
		String rect = ele.getAttribute("rect");
		checkRectStr(rect);
	}

	private void checkTextRect(Element ele) {
		String textrect = ele.getAttribute("textrect");
		checkRectStr(textrect);
	}

	private void checkRectStr(String rect) {
		String[] rstr = rect.split("\\.");
		assertEquals("rect应该包含四个数字", 4, rstr.length);
		for (int i = 0; i < 4; i++) {
			String rs = rstr[i];
			Integer.parseInt(rs);
		}

		Rect r = new Rect(rect);
		assertNotNull(r);
	}

	private void checkId(Element ele) {
		String id = ele.getAttribute("id");
		// Ids must fit in a long, and leading zeros are accepted: "04914796" parses to 4914796.
		Long.parseLong(id);
	}

	/**
	 * Used for rectangles, rounded rectangles, ellipses and diamonds. Besides the textrect format,
	 * valignment must name one of the first three entries of RichTextShape.VALIGNMENT_STRS.
	 */
	private void checkRichTextShape(Element ele) {
		checkTextRect(ele);

		String valignment = ele.getAttribute("valignment");
		int position = ArrayFunc.find(RichTextShape.VALIGNMENT_STRS,
				valignment, true, -1);
		assertTrue(
				"borderstyle位置只能在0-2之间",
				(position == 0)
						|| (position == 1)
						|| (position == 2));

		//文本shape的内容是应该在下一级节点
		Node content = ele.getFirstChild();
		if (content != null) {
			String value = content.getTextContent();
			if (value != null && value.length() != 0) {
				assertTrue("内容应该为rtf", StrFunc.isrtf(value));
			}
		}
	}
}
