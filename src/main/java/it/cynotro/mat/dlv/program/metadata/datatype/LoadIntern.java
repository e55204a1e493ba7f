package it.cynotro.mat.dlv.program.metadata.datatype;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class loads XML tables in order to build datatype structures.
 *
 */
public class LoadIntern {
	
private DocumentBuilderFactory factory;
private DocumentBuilder builder;
private Document document;
private Structures structures;
	
private final String path;
private String in;
private String out;

public LoadIntern(String filename, Structures struct, String database){
// Path is relative to the working directory, unlike LoadDatatype which takes it as a parameter.
path = "DatatypeMapping/Internal/";
	try {
		this.structures = struct;
		factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		builder = factory.newDocumentBuilder();
		document = builder.parse(new File(path+filename));
		Element map;
		NodeList elencomap = document.getElementsByTagName("map");
		
		/*
		 * The cycle fills the structures by linking the external type (name) of datatypes belonging to the DBMS (from which we build the database schema)
		 * to the InternalDatatypes (intern DLV format).
		 */
		for(int i=0;i<elencomap.getLength(); i++){
			map = (Element) elencomap.item(i);
			out = map.getElementsByTagName("out").item(0).getTextContent();
			in = map.getElementsByTagName("in").item(0).getTextContent();
			// An unrecognized name yields null, which is stored as is for that key.
			InternalDatatype tipoInterno = xmlToInternal(in);
			// The key here puts the database name first and the output name after, the reverse of
			// the external mapping.
			structures.putInternalType(database+out, tipoInterno);
		}
		
	} catch (Exception ex) {
		ex.printStackTrace();
		 }
	}


/**
 * 
 * @param typeXml the name of an internal datatype as written in the xml file
 * @return the matching internal datatype, or null if the name is not recognized
 */
public InternalDatatype xmlToInternal(String typeXml){
	
// A fresh TermTypes is built per call, so returned types are new objects each time, not shared
// ones.
TermTypes data = new TermTypes();
		
	// Names are matched exactly and case-sensitively.
	if(typeXml.equals("integer"))
		return data.integer;
	if(typeXml.equals("real"))
		return data.real;
	if(typeXml.equals("string"))
		return data.string;
	if(typeXml.equals("date"))
		return data.date;
	if(typeXml.equals("time"))
		return data.time;
	if(typeXml.equals("xml"))
		return data.xml;
	else
		System.err.println("Tipo di dato non riconosciuto durante caricamento da  xml");
	// Reached for any name not listed; a message is printed first.
	return null;
}
}
