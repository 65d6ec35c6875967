/*
 * Marker type: an analysed element offers the XmlElementContent queries and nothing more.
 */
package dalrotro.xmlreader;

public interface AnalysedElement extends XmlElementContent
{
}
