package it.cynotro.mat.dlv.program.metadata.datatype;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class contains the methods that read the file .xml to make the creation of the table view the internal types. 
 */

public class LoadDatatype {

private DocumentBuilderFactory factory;
private DocumentBuilder builder;
private Document document;

private List<Object> listTypePrecision;
private List<Object> listTypeScale;

private String type;
private Object precision;
private Object scale;

private String fileName;	 

public LoadDatatype(){

	this.listTypePrecision = new LinkedList<Object>();
	this.listTypeScale = new LinkedList<Object>();
	this.fileName = new String();
	
}

/**
 *  this method parses the xml file path+fileName+".xml" into the document used by the other methods.
 * @param fileName name of the file, without extension.
 * @param path directory of the file.
 */
public void setParameterLoad(String fileName,String path){
	this.fileName = fileName;
	// A new factory is built for each load, and the external entity features are switched off
	// before any parsing.
	factory = DocumentBuilderFactory.newInstance();
	try {
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		
		builder = factory.newDocumentBuilder();
		// The file is path plus name plus ".xml"; path must end with a separator. On failure only
		// a message is printed and document keeps its old value, which may be null.
		document = builder.parse(new File(path+fileName+".xml"));
		
	} catch (ParserConfigurationException e) {
		System.err.println("Datatype File Format Error");
	} catch (SAXException e) {
		System.err.println("Datatype Loading Error");
	} catch (IOException e) {
		e.printStackTrace();
	}
		
}

/**
 * @see List, Node, Element, NodeList
 * @param typeList
 * @param precisionList
 * @param scaleList
 */
public void fillListJCombo(List typeList, List<Object> precisionList, List<Object> scaleList){

	Element map;
	// Every "loading" element must have type, precision and scale children, or item(0) returns
	// null and this throws.
	NodeList elencomap = document.getElementsByTagName("loading");
	for(int i=0;i<elencomap.getLength(); i++){
		map = (Element) elencomap.item(i);
		type = map.getElementsByTagName("type").item(0).getTextContent();
		precision = map.getElementsByTagName("precision").item(0).getTextContent();
		scale = map.getElementsByTagName("scale").item(0).getTextContent();
		// Only the file named INTERN yields internal types with precision and scale set; any other
		// file yields custom types and fills the two side lists instead.
		if(fileName.equals("INTERN")){
		InternalDatatype typeInternal = new InternalDatatype();
		typeInternal.setName(type);
		// Precision and scale must be integer text, otherwise parseInt throws.
		typeInternal.setPrecision(Integer.parseInt((String) precision));
		typeInternal.setScale(Integer.parseInt((String) scale));
		typeList.add(typeInternal);
		} else{
			CustomDatatype typeCustom = new CustomDatatype(type.toString());
			typeList.add(typeCustom);

			// The side lists grow in step with typeList for custom types, so index i matches
			// across all three.
			precisionList.add(Integer.parseInt((String) precision));
			scaleList.add(Integer.parseInt((String) scale));
		}
	}

	
}

public boolean fieldPrecisionChecking(Object editorValue){

	Element map;
	NodeList elencomap = document.getElementsByTagName("precision");
	for(int i=0;i<elencomap.getLength(); i++){
		map = (Element) elencomap.item(i);
		type = map.getElementsByTagName("type").item(0).getTextContent();
		// The list is never cleared, so repeated calls keep appending the same names; the result
		// is unaffected but the list grows.
		this.listTypePrecision.add(type);
	}
	
	// Matching is by the string form of the editor value, exact and case-sensitive.
	if(listTypePrecision.contains(editorValue.toString())){
		return true;
	}else{
		return false;
	}
		
}

public boolean fieldScaleChecking(Object editorValue){

	
	Element map;
	NodeList elencomap = document.getElementsByTagName("scale");
	for(int i=0;i<elencomap.getLength(); i++){
		map = (Element) elencomap.item(i);
		type = map.getElementsByTagName("type").item(0).getTextContent();
		listTypeScale.add(type);
	}
	
	// Same rule as precision checking: exact string match on the type names under "scale"
	// elements.
	if(listTypeScale.contains(editorValue.toString())){
		return true;
	}else{
		return false;
	}
		
}


/**
 * This method fill type list used to set external type for DBMS.
 * @param typeList
 * @see String, Element, NodeList, List  
 */
public void fillListCheckTypeCreate(List<String> typeList){
	
	Element map;
	NodeList elencomap = document.getElementsByTagName("loading");
	for(int i=0;i<elencomap.getLength(); i++){
		map = (Element) elencomap.item(i);
		type = map.getElementsByTagName("type").item(0).getTextContent();
		// Only the type names are collected, in file order.
		typeList.add(type.toString());
	}

}

}
